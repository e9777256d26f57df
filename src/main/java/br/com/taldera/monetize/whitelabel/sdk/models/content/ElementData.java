package br.com.taldera.monetize.whitelabel.sdk.models.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of an {@link Element}: the html of an "html" element, the answers of a "question", the files of an "image".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ElementData {

	@JsonProperty("value")
	public String value;
	@JsonProperty("answers")
	public List<Answer> answers;
	@JsonProperty("file_id")
	public List<String> fileId = new ArrayList<String>();

	public String getValue() {
		return value;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public List<String> getFileId() {
		return fileId;
	}

}
