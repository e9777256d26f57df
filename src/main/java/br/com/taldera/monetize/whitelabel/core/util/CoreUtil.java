/*
 * Static helpers that swap the main content fragment, convert dp to pixels and send analytics
 * records. Screen display goes through GenericScreenUtil.buildScreen, which returns a fragment and
 * its argument bundle, found by resource names built from a prefix made here. The result replaces
 * whatever sits in R.id.content_frame. When the host is MainActivity, the search menu item is
 * shown or hidden per screen type, using an optional integer-array resource. The two tracking
 * methods gather account, device inventory, stored app version, app name, IP and user agent,
 * serialize a tracking payload to JSON and hand it to AnalyticsService.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.MainActivity;
import br.com.taldera.monetize.whitelabel.core.services.ActionbarService;
import br.com.taldera.monetize.whitelabel.resources.analytics.EventTracking;
import br.com.taldera.monetize.whitelabel.resources.analytics.ScreenTracking;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.DeviceInventory;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.AnalyticsService;
import br.com.taldera.monetize.whitelabel.sdk.services.DeviceInventoryService;
import br.com.taldera.monetize.whitelabel.sdk.utils.JsonUtil;
import br.com.taldera.monetize.whitelabel.sdk.utils.NetworkUtils;

public class CoreUtil {

	/**
	 * Este método exibe a home screen do app
	 * 
	 * @param activity
	 */
	public static void displayHomeScreen(ActionBarActivity activity){
		// Only MainActivity gets the custom action bar view; any other ActionBarActivity host gets
		// just the home fragment.
		if (activity instanceof MainActivity){
			ActionbarService.setCustomView(activity);
		}

		// List index 0 with the home type gives the prefix "lb_menu_0_9_", so the optional tab
		// index array is looked up as "lb_menu_0_9_index".
		displayScreen(activity, 0, GenericScreen.SCREEN_TYPE_HOME);

	}

	/**
	 * @param activity
	 * @param listIndex
	 * @param screenType
	 * 
	 * Este método inicializa uma tela.
	 */
	public static void displayScreen(ActionBarActivity activity, int listIndex, int screenType){
		// Every resource name the screen reads starts with this prefix. For example, listIndex 2
		// with SCREEN_TYPE_FAQ (1) gives "lb_menu_2_1_", and screen1 then reads
		// "lb_menu_2_1_title", "lb_menu_2_1_questions" and so on.
		String rIdBase  = "lb_menu_" + listIndex + "_" + screenType + "_";

		GenericScreenUtil genericScreen = new GenericScreenUtil(activity);
		// screenType must be one of the codes handled in buildScreen's switch. For any other value
		// buildScreen returns null and the casts below cannot succeed.
		Object[] fragmentAndBundle = genericScreen.buildScreen(rIdBase, screenType);

		Fragment fragment = (Fragment) fragmentAndBundle[0];
		Bundle bundle = (Bundle) fragmentAndBundle[1];
		// The index is added after the builder has filled the bundle, so it reaches the fragment
		// for every screen type shown through this overload.
		bundle.putInt(GenericScreen.LIST_INDEX, listIndex);

		// Search item visibility is settled before the transaction is committed.
		setMainActivitySearchBarVisibilityByScreenType(activity, screenType);

		fragment.setArguments(bundle);
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes the fragment currently in the container, and nothing is added to the
		// back stack. commit schedules the change rather than running it immediately.
		fragmentTransaction.replace(R.id.content_frame, fragment).commit();
	}


	/**
	 * @param activity
	 * @param screenType
	 * 
	 * Este método é uma outra forma de inicializar uma tela
	 */
	public static void displayScreen(ActionBarActivity activity, int screenType){
		// The prefix is null here, so any builder that reads resources would build names starting
		// with "null". This overload fits types whose builder ignores the prefix, such as
		// USER_PAGE, the item types, LINK, KNOW_MORE and WEBVIEW. It also sets no LIST_INDEX and
		// leaves the search item as it was.
		GenericScreenUtil genericScreen = new GenericScreenUtil(activity);
		Object[] fragmentAndBundle = genericScreen.buildScreen(null, screenType);
		Fragment fragment = (Fragment) fragmentAndBundle[0];
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment).commit();
	}

	/**
	 * @param dp
	 * @param res
	 * @return
	 * 
	 * Converte de density-independent pixels para pixels
	 */
	public static final int dp(final int dp, Resources res){
		// applyDimension multiplies by the display density and the cast truncates. For example, 15
		// dp at density 1.5 gives 22.5, returned as 22.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}


	/**
	 * Acts only for MainActivity. With no screen_types_with_search_bar resource the search item is
	 * visible on every screen. With the resource, it is visible only when screenType appears in
	 * the array, so an empty array hides it everywhere.
	 */
	private static void setMainActivitySearchBarVisibilityByScreenType(ActionBarActivity activity, int screenType){
		MainActivity main;

		if (activity instanceof MainActivity) {
			main = (MainActivity) activity;
			int[] screenTypesWithSearchBar = getScreenTypesWithSearchBar(activity);

			if (screenTypesWithSearchBar == null){
				main.setMenuItemSearchVisibility(true);
			} else {
				boolean hasSearchBar = false;

				for (int screenWithSearchBarId : screenTypesWithSearchBar) {
					// OR-accumulation keeps the flag true once any entry matches. For example, the
					// array {1, 9} gives true for screenType 9 and false for 2.
					hasSearchBar |= screenType == screenWithSearchBarId;
				}

				main.setMenuItemSearchVisibility(hasSearchBar);
			}
		}
	}

	private static int[] getScreenTypesWithSearchBar(ActionBarActivity activity){
		// R.array.class.getSimpleName() is "array", so this looks up an integer-array resource by
		// name in the app package. getIdentifier returns 0 when no such resource exists.
		int resourceId = activity.getResources().getIdentifier("screen_types_with_search_bar", R.array.class.getSimpleName(), activity.getPackageName());

		if (resourceId == 0){
			// null tells the caller there is no restriction, which is distinct from an empty
			// array.
			return null;
		}

		int[] screensArray = activity.getResources().getIntArray(resourceId); 
		return screensArray;
	}
	
	public static void registerEvent(Context context, String screenName, String eventCategory, String eventAction, String eventLabel){
		
		// A null or empty label is turned into "" before it is logged and tracked.
		eventLabel = TextUtils.isEmpty(eventLabel)? "" : eventLabel;
		Log.d(Config.TAG.getValue(), "Event Category: " + eventCategory + " - Event Action: " + eventAction + " Event Label: " + eventLabel);
		
		SharedPreferences prefs = context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
		AccountInfo accountInfo = AccountService.load();
		DeviceInventory deviceInventory = DeviceInventoryService.load();
		// Falls back to "1.0" when no version is stored under APP_VERSION.
		String appVersion = prefs.getString(Config.APP_VERSION.getValue(), "1.0");
		String appName = context.getString(R.string.app_name);
		String userIp = NetworkUtils.getIPAddress(true);
		String userAgent = NetworkUtils.getDefaultUserAgentString(context);
		// The device id is sent as a decimal string. The msisdn feeds both the xids and the xvars
		// that AnalyticsService prepares.
		String json = JsonUtil.write(EventTracking.trackEvent(Integer.toString(accountInfo.getDeviceId()), appName, appVersion, eventCategory, eventAction, eventLabel, userIp, userAgent, screenName, AnalyticsService.prepareXids(accountInfo.getMsisdn()), AnalyticsService.prepareXvars(deviceInventory, appVersion, accountInfo.getMsisdn(), userAgent)));
		AnalyticsService.registerEvent(json);
	}
	
	/**
	 * Follows the same steps as registerEvent but builds a screen record. The package name is
	 * passed as both action arguments of trackScreen.
	 */
	public static void registerScreen(Context context, String screenName){
		Log.d(Config.TAG.getValue(), "Screen: " + screenName);
		SharedPreferences prefs = context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
		AccountInfo accountInfo = AccountService.load();
		DeviceInventory deviceInventory = DeviceInventoryService.load();
		String appVersion = prefs.getString(Config.APP_VERSION.getValue(), "1.0");
		String appName = context.getString(R.string.app_name);
		String appAction = context.getPackageName();
		String userIp = NetworkUtils.getIPAddress(true);
		String userAgent = NetworkUtils.getDefaultUserAgentString(context);
		String json = JsonUtil.write(ScreenTracking.trackScreen(Integer.toString(accountInfo.getDeviceId()), appName, appVersion, appAction, appAction, screenName, userIp, userAgent, AnalyticsService.prepareXids(accountInfo.getMsisdn()), AnalyticsService.prepareXvars(deviceInventory, appVersion, accountInfo.getMsisdn(), userAgent)));
		AnalyticsService.registerScreen(json);
	}
}
