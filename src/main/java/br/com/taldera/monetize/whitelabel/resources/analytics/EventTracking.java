package br.com.taldera.monetize.whitelabel.resources.analytics;

import java.util.Map;

/**
 * An event hit of the usage statistics, with the Measurement Protocol's parameter names: AnalyticsService stores it
 * as JSON and AlarmReceiver uploads it to /usage_statistics.
 */
public class EventTracking {

	public final String t = "event";

	public String cid;

	public String an;

	public String av;

	public String ec;

	public String ea;

	public String el;

	public String uip;

	public String ua;

	public String cd;

	public Map<String, String> xids;

	public Map<String, String> xvars;

	public static EventTracking trackEvent(String deviceId, String appName, String appVersion, String eventCategory, String eventAction, String eventLabel, String userIp, String userAgent, String screenName,
			Map<String, String> xids, Map<String, String> xvars) {
		EventTracking hit = new EventTracking();
		hit.cid = deviceId;
		hit.an = appName;
		hit.av = appVersion;
		hit.ec = eventCategory;
		hit.ea = eventAction;
		hit.el = eventLabel;
		hit.uip = userIp;
		hit.ua = userAgent;
		hit.cd = screenName;
		hit.xids = xids;
		hit.xvars = xvars;
		return hit;
	}
}
