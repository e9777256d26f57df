package br.com.taldera.monetize.whitelabel.sdk.services;

import br.com.taldera.monetize.whitelabel.sdk.dao.AnalyticsDAO;
import br.com.taldera.monetize.whitelabel.sdk.models.Analytics;
import br.com.taldera.monetize.whitelabel.sdk.models.DeviceInventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the analytics hits (events and screen views) until they are posted to the server.
 */
public class AnalyticsService {

	private static AnalyticsDAO analyticsDAO;

	public static void init(AnalyticsDAO analyticsDAO) {
		AnalyticsService.analyticsDAO = analyticsDAO;
	}

	public static List<Analytics> findAll() {
		return analyticsDAO.findAll();
	}

	public static boolean removeAll() {
		return analyticsDAO.removeAll();
	}

	public static void registerEvent(String json) {
		Analytics analytics = new Analytics();
		analytics.setJson(json);
		analytics.setHitTypeEvent();
		analyticsDAO.add(analytics);
	}

	public static void registerScreen(String json) {
		Analytics analytics = new Analytics();
		analytics.setJson(json);
		analytics.setHitTypeScreenView();
		analyticsDAO.add(analytics);
	}

	/**
	 * @return the ids of the user that a hit carries.
	 */
	public static Map<String, String> prepareXids(String msisdn) {
		Map<String, String> xids = new LinkedHashMap<String, String>();
		xids.put("msisdn", msisdn);
		return xids;
	}

	/**
	 * @return the variables of the device and app that a hit carries; the device ones only when it is known.
	 */
	public static Map<String, String> prepareXvars(DeviceInventory deviceInventory, String appVersion, String msisdn, String userAgent) {
		Map<String, String> xvars = new LinkedHashMap<String, String>();
		if (deviceInventory != null) {
			xvars.put("vendor", deviceInventory.getVendor());
			xvars.put("model", deviceInventory.getModel());
			xvars.put("os", deviceInventory.getOs());
			xvars.put("os_version", deviceInventory.getOsVersion());
			xvars.put("mcc", deviceInventory.getMcc());
			xvars.put("mnc", deviceInventory.getMnc());
		}
		xvars.put("app_version", appVersion);
		xvars.put("msisdn", msisdn);
		xvars.put("user_agent", userAgent);
		return xvars;
	}

}
