/*
 * Maps one row of the favorite table: a content's external id and whether it is currently marked
 * as a favourite. Its annotated fields describe the columns, and a static field map built at class
 * load is shared by all instances through getCache.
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

/** The favourite state of a content, by its external id. */
@Table(name = "favorite")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Favorite implements Identifiable, CacheableEntity {

	@Id
	@Column
	private Long _id;
	@Column
	private String externalId;
	/**
	 * A primitive, so a new Favorite starts inactive, and the flag stays false when no value is
	 * given.
	 */
	@Column
	private boolean active;

	private static final Map<String, Field> cache = new HashMap<String, Field>();

	@Override
	public Map<String, Field> getCache() {
		return cache;
	}

	static {
		for (final Field f : Favorite.class.getDeclaredFields()) {
			cache.put(f.getName(), f);
		}
	}

	/**
	 * Returns favorite from the annotation; only a missing annotation or an empty name would fall
	 * back to the simple name Favorite.
	 */
	public static final String getTableName() {
		final Table e = Favorite.class.getAnnotation(Table.class);
		return e == null ? Favorite.class.getSimpleName() : (e.name().equals("") ? Favorite.class.getSimpleName() : e.name());
	}

	@Override
	public Long getId() {
		return this._id;
	}

	public void setId(Long id) {
		this._id = id;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		return "Favorite [_id=" + _id + ", externalId=" + externalId + ", active=" + active + "]";
	}

}
