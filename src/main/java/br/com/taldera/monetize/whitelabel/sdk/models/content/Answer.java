package br.com.taldera.monetize.whitelabel.sdk.models.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One option of a "question" {@link Element}; {@code checked} marks the user's choice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Answer {

	@JsonProperty("id")
	public String id;
	@JsonProperty("value")
	public String value;
	@JsonProperty("checked")
	public boolean checked;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
