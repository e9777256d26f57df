package br.com.taldera.monetize.whitelabel.resources.analytics;

import java.util.Map;

/**
 * A screen-view hit of the usage statistics, with the Measurement Protocol's parameter names: AnalyticsService
 * stores it as JSON and AlarmReceiver uploads it to /usage_statistics.
 */
public class ScreenTracking {

	public final String t = "screenview";

	public String cid;

	public String an;

	public String av;

	public String aid;

	public String aiid;

	public String cd;

	public String uip;

	public String ua;

	public Map<String, String> xids;

	public Map<String, String> xvars;

	public static ScreenTracking trackScreen(String deviceId, String appName, String appVersion, String appId, String appInstallerId, String screenName, String userIp, String userAgent,
			Map<String, String> xids, Map<String, String> xvars) {
		ScreenTracking hit = new ScreenTracking();
		hit.cid = deviceId;
		hit.an = appName;
		hit.av = appVersion;
		hit.aid = appId;
		hit.aiid = appInstallerId;
		hit.cd = screenName;
		hit.uip = userIp;
		hit.ua = userAgent;
		hit.xids = xids;
		hit.xvars = xvars;
		return hit;
	}
}
