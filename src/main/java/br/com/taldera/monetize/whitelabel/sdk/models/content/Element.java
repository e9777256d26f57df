package br.com.taldera.monetize.whitelabel.sdk.models.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One typed block of a {@link Content} ("html", "audio", "video", "text", "image", "question").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Element {

	@JsonProperty("id")
	public String id;
	@JsonProperty("type")
	public String type;
	@JsonProperty("data")
	public ElementData data;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public ElementData getData() {
		return data;
	}

}
