package br.com.taldera.monetize.whitelabel.sdk.models.pincode;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to sending or validating a pincode: the pincode request id and the msisdn it was sent to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PincodeResponse {

	@JsonProperty("id")
	public String id;
	@JsonProperty("msisdn")
	public String msisdn;

	public String getId() {
		return id;
	}

	public String getMsisdn() {
		return msisdn;
	}

	@Override
	public String toString() {
		return "PincodeResponse [id=" + id + ", msisdn=" + msisdn + "]";
	}

}
