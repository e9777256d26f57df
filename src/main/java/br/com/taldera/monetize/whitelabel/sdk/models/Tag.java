/*
 * Maps one row of the tag table, a single tag name with its local id, linked to contents through
 * content_tag rows. getCache returns a name-to-Field map that is filled once when the class loads
 * and shared by all instances.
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

/** A tag name; linked to contents through {@link ContentTag}. */
@Table(name = "tag")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag implements Identifiable, CacheableEntity {

	@Id
	@Column
	private Long _id;
	@Column
	private String tagName;

	private static final Map<String, Field> cache = new HashMap<String, Field>();

	@Override
	public Map<String, Field> getCache() {
		return cache;
	}

	static {
		// Keys are the field names, such as _id and tagName, each mapped to its Field.
		for (final Field f : Tag.class.getDeclaredFields()) {
			cache.put(f.getName(), f);
		}
	}

	/**
	 * Returns tag here; the simple name Tag is used only without the annotation or with an empty
	 * name.
	 */
	public static final String getTableName() {
		final Table e = Tag.class.getAnnotation(Table.class);
		return e == null ? Tag.class.getSimpleName() : (e.name().equals("") ? Tag.class.getSimpleName() : e.name());
	}

	@Override
	public Long getId() {
		return this._id;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	@Override
	public String toString() {
		return "Tag [_id=" + _id + ", tagName=" + tagName + "]";
	}

}
