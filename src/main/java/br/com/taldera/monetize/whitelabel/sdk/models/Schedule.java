/*
 * Database entity for one interaction entry: an external id, a numeric interaction type, a value
 * and an action flag, stored in the schedule table named by @Table. Like the other entities in
 * this package, it keeps a class-wide map from field name to Field for CacheableEntity and takes
 * its table name from the annotation. The is... checks compare interactionType with the integer
 * codes from InteractionType, and the action flag is set only through setActionInsert and
 * setActionDelete.
 */
package br.com.taldera.monetize.whitelabel.sdk.models;

import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Column;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Id;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Table;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.CacheableEntity;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.Identifiable;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Table(name = "schedule")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schedule implements Identifiable, CacheableEntity {

	@Id
	@Column
	private Long _id;
	@Column
	private String externalId;
	@Column
	private Integer interactionType;
	@Column
	private String value;
	/**
	 * true after setActionInsert and false after setActionDelete; it stays null until one of them
	 * is called.
	 */
	@Column
	private Boolean action;
	
	/**
	 * Shared by all instances and declared above the static block, so it exists when the block
	 * runs.
	 */
	private static final Map<String, Field> cache = new HashMap<String, Field>();
	
	@Override
    public Map<String, Field> getCache() {
    	return cache;
    }

    static {
        // The keys are _id, externalId, interactionType, value, action and the static cache field
        // itself.
        for (final Field f : Schedule.class.getDeclaredFields()) {
            cache.put(f.getName(), f);
        }
    }

    public static final String getTableName() {
        final Table e = Schedule.class.getAnnotation(Table.class);
        // Gives schedule for this class; a missing annotation or an empty name falls back to the
        // simple class name.
        return e == null ? Schedule.class.getSimpleName() : (e.name().equals("") ? Schedule.class.getSimpleName() : e.name());
    }

	@Override
	public Long getId() {
		return this._id;
	}

	/**
	 * interactionType must be set before any of these checks, because intValue on a null Integer
	 * throws NullPointerException. The result is true only when the stored code equals
	 * InteractionType.FAVORITE.getIntTyped().
	 */
	public Boolean isFavorite(){
		return (this.interactionType.intValue() == InteractionType.FAVORITE.getIntTyped());
	}

	public Boolean isViewContent(){
		return (this.interactionType.intValue() == InteractionType.VIEW_CONTENT.getIntTyped());
	}

	public Boolean isAnswer(){
		return (this.interactionType.intValue() == InteractionType.ANSWER.getIntTyped());
	}
	
	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public Integer getInteractionType() {
		return interactionType;
	}

	public void setInteractionType(Integer interactionType) {
		this.interactionType = interactionType;
	}

	public Boolean getAction() {
		return action;
	}

	public void setActionInsert() {
		this.action = true;
	}

	public void setActionDelete() {
		this.action = false;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Schedule [");
		if (this._id != null) {
			builder.append("_id=");
			builder.append(this._id);
			builder.append(", ");
		}
		if (this.externalId != null) {
			builder.append("externalId=");
			builder.append(this.externalId);
			builder.append(", ");
		}
		// value is not included in this text, and only non-null fields are printed.
		if (this.interactionType != null) {
			builder.append("interactionType=");
			builder.append(this.interactionType);
			builder.append(", ");
		}
		if (this.action != null) {
			builder.append("action=");
			builder.append(this.action);
		}
		builder.append("]");
		return builder.toString();
	}

}
