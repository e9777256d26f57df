package br.com.taldera.monetize.whitelabel.sdk.models.carrier;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The phone carrier of an msisdn, as answered by {@code GET /carriers/msisdn/<msisdn>}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Carrier {

	@JsonProperty("id")
	public int id;

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Carrier [id=" + id + "]";
	}

}
