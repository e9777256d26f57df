package br.com.taldera.monetize.whitelabel.sdk.services;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.DeviceInventory;
import br.com.taldera.monetize.whitelabel.sdk.utils.JsonUtil;

/**
 * Keeps the last device inventory sent to the server in the preferences.
 */
public class DeviceInventoryService {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
	}

	public static void save(DeviceInventory deviceInventory) {
		prefs.edit().putString(Config.DEVICE_INVENTORY.getValue(), JsonUtil.write(deviceInventory)).commit();
	}

	/**
	 * @return the saved inventory, or {@code null} if none was saved.
	 */
	public static DeviceInventory load() {
		return JsonUtil.read(prefs.getString(Config.DEVICE_INVENTORY.getValue(), null), DeviceInventory.class);
	}

}
