package br.com.taldera.monetize.whitelabel.sdk.models.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An item of the side menu; the account's "menu_link" items are links (type 11) opened in a web view.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuContent implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("label")
	private String label;
	@JsonProperty("link")
	public String link;
	@JsonProperty("type")
	private int type;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLink() {
		return link;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
