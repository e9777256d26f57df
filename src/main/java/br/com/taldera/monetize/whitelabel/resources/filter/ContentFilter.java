package br.com.taldera.monetize.whitelabel.resources.filter;

/**
 * A counter of the user page: the contents of a template type and/or a service alias, or, with an element type,
 * their elements of that type. The id is the name of the TextView that shows the count.
 */
public class ContentFilter {

	private final String id;

	private final int templateTypeId;

	private final String serviceAlias;

	private final String elementType;

	public ContentFilter(String id, int templateTypeId, String serviceAlias, String elementType) {
		this.id = id;
		this.templateTypeId = templateTypeId;
		this.serviceAlias = serviceAlias;
		this.elementType = elementType;
	}

	public String getId() {
		return id;
	}

	public int getTemplateTypeId() {
		return templateTypeId;
	}

	public String getServiceAlias() {
		return serviceAlias;
	}

	public String getElementType() {
		return elementType;
	}
}
