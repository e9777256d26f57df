/*
 * Holds one subscription's account data as raw strings, plus display messages and an int-keyed
 * counter map, all filled through setters. isActive leaves the subscription decision to
 * AccountService, the three formatted getters reshape the stored timestamps for display, and
 * toString builds a log line that skips absent fields.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;

import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.DateUtil;

public class Summary {
	
	/**
	 * Pattern the raw subscribedOn, activeUntil and renewal strings are expected to follow; DATE
	 * is the day-first pattern the formatted getters produce.
	 */
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
	
	private static final String DATE = "dd/MM/yyyy";
	
	
	private String status;

	private String msisdn;

	private String subscribedOn;

	private String activeUntil;
	
	private String renewal;
	
	private String msisdnMsg;
	
	private String subscribedOnMsg;

	private String activeUntilMsg;
	
	private String renewalMsg;
	
	/**
	 * Maps int keys to int counts; reached only through its accessors and left out of toString.
	 */
	private SparseIntArray counterMap;
	
	
	@SuppressLint("SimpleDateFormat")
	public boolean isActive() {
			// Subscription is decided by AccountService from the status string alone, so the dates
			// play no part; a null status is passed on as is.
			return AccountService.isUserSubscribed(this.status);
	}
	
	public String getSubscribedOnFormatted() {
		// Passes the raw value with the source and target patterns to DateUtil.convert; what comes
		// back for a null or unparsable value is up to that method.
		return DateUtil.convert(subscribedOn, DATETIME, DATE);
	}
	
	public String getActiveUntilFormatted() {
		return DateUtil.convert(activeUntil, DATETIME, DATE);
	}
	
	public String getRenewalFormatted() {
		return DateUtil.convert(renewal, DATETIME, DATE);
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(final String msisdn) {
		this.msisdn = msisdn;
	}

	public String getSubscribedOn() {
		return subscribedOn;
	}

	public void setSubscribedOn(final String subscribedOn) {
		this.subscribedOn = subscribedOn;
	}

	public String getActiveUntil() {
		return activeUntil;
	}

	public void setActiveUntil(final String activeUntil) {
		this.activeUntil = activeUntil;
	}

	public String getRenewal() {
		return renewal;
	}

	public void setRenewal(final String renewal) {
		this.renewal = renewal;
	}

	public String getMsisdnMsg() {
		return msisdnMsg;
	}

	public void setMsisdnMsg(String msisdnMsg) {
		this.msisdnMsg = msisdnMsg;
	}

	public String getSubscribedOnMsg() {
		return subscribedOnMsg;
	}

	public void setSubscribedOnMsg(String subscribedOnMsg) {
		this.subscribedOnMsg = subscribedOnMsg;
	}

	public String getActiveUntilMsg() {
		return activeUntilMsg;
	}

	public void setActiveUntilMsg(String activeUntilMsg) {
		this.activeUntilMsg = activeUntilMsg;
	}

	public String getRenewalMsg() {
		return renewalMsg;
	}

	public void setRenewalMsg(String renewalMsg) {
		this.renewalMsg = renewalMsg;
	}
	
	@Override
	public String toString() {
		// status is printed even when null, as "status=null", while every other field appears only
		// when non-null. Each field but renewalMsg adds a trailing ", ", so a summary with only
		// status "A" prints "Summary [status=A, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("Summary [status=");
		builder.append(status);
		builder.append(", ");
		if (msisdn != null) {
			builder.append("msisdn=");
			builder.append(msisdn);
			builder.append(", ");
		}
		if (subscribedOn != null) {
			builder.append("subscribedOn=");
			builder.append(subscribedOn);
			builder.append(", ");
		}
		if (activeUntil != null) {
			builder.append("activeUntil=");
			builder.append(activeUntil);
			builder.append(", ");
		}
		if (renewal != null) {
			builder.append("renewal=");
			builder.append(renewal);
			builder.append(", ");
		}
		if (msisdnMsg != null) {
			builder.append("msisdnMsg=");
			builder.append(msisdnMsg);
			builder.append(", ");
		}
		if (subscribedOnMsg != null) {
			builder.append("subscribedOnMsg=");
			builder.append(subscribedOnMsg);
			builder.append(", ");
		}
		if (activeUntilMsg != null) {
			builder.append("activeUntilMsg=");
			builder.append(activeUntilMsg);
			builder.append(", ");
		}
		if (renewalMsg != null) {
			builder.append("renewalMsg=");
			builder.append(renewalMsg);
		}
		builder.append("]");
		return builder.toString();
	}

	public void setCounterMap(SparseIntArray counterMap) {
		this.counterMap = counterMap;
	}

	public SparseIntArray getCounterMap() {
		return counterMap;
	}

}
