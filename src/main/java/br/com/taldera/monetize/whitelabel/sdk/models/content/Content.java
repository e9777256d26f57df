/*
 * Represents a content both as read from the server's JSON and as a row of the content table.
 * JsonProperty maps the snake_case keys onto the public fields, while the local row id and the
 * favourite and viewed flags carry no JsonProperty, and ContentService sets the two flags from
 * local rows. Elements and tags are marked CustomColumn with type String instead of Column. As in
 * the other entities, a static name-to-Field map built at class load is exposed through getCache.
 */
package br.com.taldera.monetize.whitelabel.sdk.models.content;

import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Column;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.CustomColumn;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Id;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Table;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.CacheableEntity;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.Identifiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(name = "content")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Content implements Identifiable, CacheableEntity {

	@Id
	@Column
	private Long _id;
	@Column
	@JsonProperty("external_id")
	public String externalId;
	/**
	 * A primitive int, so a JSON object without template_type_id leaves it 0, whereas the Integer
	 * order fields stay null.
	 */
	@Column
	@JsonProperty("template_type_id")
	public int templateTypeId;
	@Column
	@JsonProperty("service_alias")
	public String serviceAlias;
	@Column
	@JsonProperty("collection_order")
	public Integer collectionOrder;
	@Column
	@JsonProperty("content_order")
	public Integer contentOrder;
	@Column
	@JsonProperty("offset")
	public Integer offset;
	@Column
	@JsonProperty("title")
	public String title;
	@Column
	@JsonProperty("icon_url")
	public String iconUrl;
	@Column
	@JsonProperty("publish")
	public Long publish;
	@Column
	private boolean favorite;
	@Column
	private boolean viewed;
	@CustomColumn(type = String.class)
	@JsonProperty("elements")
	private List<Element> elements;
	@CustomColumn(type = String.class)
	@JsonProperty("tags")
	private List<String> tags;

	private static final Map<String, Field> cache = new HashMap<String, Field>();

	/**
	 * JsonIgnore keeps the field map out of any JSON written from a Content.
	 */
	@Override
	@JsonIgnore
	public Map<String, Field> getCache() {
		return cache;
	}

	static {
		for (final Field f : Content.class.getDeclaredFields()) {
			cache.put(f.getName(), f);
		}
	}

	public static final String getTableName() {
		final Table e = Content.class.getAnnotation(Table.class);
		return e == null ? Content.class.getSimpleName() : (e.name().equals("") ? Content.class.getSimpleName() : e.name());
	}

	@Override
	public Long getId() {
		return this._id;
	}

	/** The local row id: never taken from the server's JSON. */
	@JsonIgnore
	public void setId(Long id) {
		this._id = id;
	}

	public String getExternalId() {
		return externalId;
	}

	public int getTemplateTypeId() {
		return templateTypeId;
	}

	public String getServiceAlias() {
		return serviceAlias;
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isViewed() {
		return viewed;
	}

	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}

	public List<Element> getElements() {
		return elements;
	}

	public void setElements(List<Element> elements) {
		this.elements = elements;
	}

	/**
	 * @return the elements of the given type ("html", "audio", "question", ...), never {@code null}.
	 */
	public List<Element> getElementsByType(String type) {
		// Builds a fresh list on each call: with elements [html, question, html] and type html it
		// returns the two html elements in their original order, and with null elements or no
		// match it returns an empty list.
		List<Element> list = new ArrayList<Element>();
		if (elements != null) {
			for (Element element : elements) {
				// Elements whose type is null never match, but a null type argument throws
				// NullPointerException.
				if (type.equals(element.getType())) {
					list.add(element);
				}
			}
		}
		return list;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	@Override
	public String toString() {
		// Leaves out elements, the order fields, offset, icon url and publish.
		return "Content [_id=" + _id + ", externalId=" + externalId + ", templateTypeId=" + templateTypeId
				+ ", serviceAlias=" + serviceAlias + ", title=" + title + ", favorite=" + favorite + ", viewed="
				+ viewed + ", tags=" + tags + "]";
	}

}
