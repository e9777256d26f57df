/*
 * Database entity for one analytics hit, stored in the table named by @Table, with a JSON payload
 * and a numeric hit type as columns. A class-wide map from field name to reflected Field is built
 * once when the class loads, and getCache exposes it to code that works through CacheableEntity.
 * getTableName resolves the table name from the annotation at call time.
 */
package br.com.taldera.monetize.whitelabel.sdk.models;

import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Column;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Id;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Table;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.CacheableEntity;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.Identifiable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Table(name = "analytics")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Analytics implements Identifiable, CacheableEntity {

	@Id
	@Column
	private Long _id;
	@Column
	private String json;
	@Column
	private Integer hitType;

	/**
	 * One map is shared by every instance. It must be declared above the static block, because
	 * initializers run in source order and the block would otherwise find it null.
	 */
	private static final Map<String, Field> cache = new HashMap<String, Field>();
	
	@Override
    public Map<String, Field> getCache() {
    	return cache;
    }

    static {
        // getDeclaredFields covers every field declared here, including the static cache itself,
        // so the keys are _id, json, hitType and cache.
        for (final Field f : Analytics.class.getDeclaredFields()) {
            cache.put(f.getName(), f);
        }
    }

    public static final String getTableName() {
        final Table e = Analytics.class.getAnnotation(Table.class);
        // Uses the annotation's name when the annotation is present and its name is non-empty, and
        // the simple class name otherwise; for this class the result is analytics.
        return e == null ? Analytics.class.getSimpleName() : (e.name().equals("") ? Analytics.class.getSimpleName() : e.name());
    }

	@Override
	public Long getId() {
		return this._id;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public Integer getHitType() {
		return hitType;
	}

	/**
	 * hitType is assigned only by these two setters, 1 for a screen view and 2 for an event; a new
	 * instance leaves it null.
	 */
	public void setHitTypeScreenView() {
		this.hitType = 1;
	}

	public void setHitTypeEvent() {
		this.hitType = 2;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Analytics [");
		if (this._id != null) {
			builder.append("_id=");
			builder.append(this._id);
			builder.append(", ");
		}
		if (this.json != null) {
			builder.append("json=");
			builder.append(this.json);
			builder.append(", ");
		}
		if (this.hitType != null) {
			builder.append("hitType=");
			builder.append(this.hitType);
		}
		builder.append("]");
		return builder.toString();
	}

}
