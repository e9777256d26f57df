/*
 * Maps one row of the content_tag table, pairing a content id with a tag id. The Table, Id and
 * Column annotations describe the table, and a static map of the class's declared fields, keyed by
 * field name, is filled once at class load and shared by all instances through getCache.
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

/** The link between a content and a {@link Tag} (their local ids). */
@Table(name = "content_tag")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentTag implements Identifiable, CacheableEntity {

	@Id
	@Column
	private Long _id;
	@Column
	private Long contentId;
	@Column
	private Long tagId;

	/**
	 * Static initializers run in text order, so this map exists before the block below fills it,
	 * and it ends up holding its own Field under the key cache.
	 */
	private static final Map<String, Field> cache = new HashMap<String, Field>();

	@Override
	public Map<String, Field> getCache() {
		return cache;
	}

	static {
		for (final Field f : ContentTag.class.getDeclaredFields()) {
			cache.put(f.getName(), f);
		}
	}

	/**
	 * Gives the Table name when the annotation has a non-empty one, here content_tag, and the
	 * simple class name ContentTag otherwise.
	 */
	public static final String getTableName() {
		final Table e = ContentTag.class.getAnnotation(Table.class);
		return e == null ? ContentTag.class.getSimpleName() : (e.name().equals("") ? ContentTag.class.getSimpleName() : e.name());
	}

	@Override
	public Long getId() {
		return this._id;
	}

	public Long getContentId() {
		return contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

	public Long getTagId() {
		return tagId;
	}

	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}

	@Override
	public String toString() {
		return "ContentTag [_id=" + _id + ", contentId=" + contentId + ", tagId=" + tagId + "]";
	}

}
