/*
 * Database entity holding only an external identifier, stored in the freemium table named by
 * @Table. It follows the same pattern as Analytics and Schedule: a static field-name-to-Field map
 * built at class load and returned by getCache, and a getTableName that reads the annotation.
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

@Table(name = "freemium")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Freemium implements Identifiable, CacheableEntity {

	@Id
	@Column
	private Long _id;
	@Column
	private String externalId;
	
	/**
	 * One map is shared by all instances; it sits above the static block so that it already exists
	 * when the block fills it.
	 */
	private static final Map<String, Field> cache = new HashMap<String, Field>();
	
	@Override
    public Map<String, Field> getCache() {
    	return cache;
    }

    static {
        // The keys are the declared field names _id, externalId and cache, with the static map
        // itself included.
        for (final Field f : Freemium.class.getDeclaredFields()) {
            cache.put(f.getName(), f);
        }
    }

    public static final String getTableName() {
        final Table e = Freemium.class.getAnnotation(Table.class);
        // Returns the annotation's name, here freemium, and falls back to the simple class name
        // when the annotation is missing or its name is empty.
        return e == null ? Freemium.class.getSimpleName() : (e.name().equals("") ? Freemium.class.getSimpleName() : e.name());
    }

	@Override
	public Long getId() {
		return this._id;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Freemium [");
		// Only non-null fields are appended, so a fresh instance prints as Freemium [].
		if (this._id != null) {
			builder.append("_id=");
			builder.append(this._id);
			builder.append(", ");
		}
		if (this.externalId != null) {
			builder.append("externalId=");
			builder.append(this.externalId);
		}
		builder.append("]");
		return builder.toString();
	}

}
