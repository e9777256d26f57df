/*
 * Collects device and network facts into a DeviceInventory, saves it through
 * DeviceInventoryService and returns it. The constructor fetches the window and telephony services
 * and takes a single snapshot of the display metrics. The width and height specs therefore reflect
 * the display at construction time. retrieveDeviceInventory takes MCC and MNC from the network
 * operator string, plus the stored app version, build properties and locale. It also picks an
 * identifier from the serial number, ANDROID_ID or an installation id, in that order.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.DeviceInventory;
import br.com.taldera.monetize.whitelabel.sdk.models.DeviceSpec;
import br.com.taldera.monetize.whitelabel.sdk.services.DeviceInventoryService;

import java.util.ArrayList;
import java.util.Locale;

public class DeviceManager {

	private Context context;
    private WindowManager windowManager;  
	private DisplayMetrics displayMetrics;
	private TelephonyManager telephonyManager;
	 
	
	public DeviceManager(Context context){
		this.context = context;
		this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
	    this.displayMetrics  = new DisplayMetrics();       		
        // Metrics are filled only here, so later display changes are not seen by this instance.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

	}
	public DeviceInventory retrieveDeviceInventory(String pushId){
		DeviceInventory deviceInventory = new DeviceInventory();
		deviceInventory.setMcc(retrieveMcc());
		deviceInventory.setMnc(retrieveMnc());
		deviceInventory.setAppVersion(retriveAppVersion());
		deviceInventory.setOs("ANDROID");
        deviceInventory.setPlatform("ANDROID");
        deviceInventory.setOsVersion(retrieveOSVersion());
        deviceInventory.setModel(retrieveDeviceModel());
        deviceInventory.setVendor(retrieveDeviceVendor());
        deviceInventory.setIdentifierType(1);
        deviceInventory.setPushId(pushId);
        
        // The language is the locale language, plus "_" and the country when a country is set. For
        // example, "pt" with "BR" gives "pt_BR", and a locale without a country gives just "pt".
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(Locale.getDefault().getCountry())){
        	language += "_" + Locale.getDefault().getCountry();
        }

        deviceInventory.setLanguage(language);
        
        String identifier = null;
        String serialNumber = Build.SERIAL;
        
        // Usa o número de série quando disponível; caso contrário o ANDROID_ID ou um id de instalação
        if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.FROYO && !serialNumber.contentEquals(Build.UNKNOWN)){
        	// SDK_INT above FROYO means API 9 or later. A serial equal to Build.UNKNOWN takes the
        	// else branch.
        	deviceInventory.setIdentifier(serialNumber);
		} else {
	        identifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	        if (TextUtils.isEmpty(identifier)){
	        	// Installation.id is the last fallback, used when ANDROID_ID is null or empty.
	        	identifier = Installation.id(context);
	        }
        	deviceInventory.setIdentifier(identifier);
        }
        
        ArrayList<DeviceSpec> specs = new ArrayList<DeviceSpec>();
        specs.add(retrieveDisplayWidth());
        specs.add(retrieveDisplayHeight());
        deviceInventory.setDeviceSpecs(specs);
        
        // The inventory is saved before it is returned, so later DeviceInventoryService.load
        // calls, such as those in CoreUtil's tracking methods, see it.
        DeviceInventoryService.save(deviceInventory);

        return deviceInventory;
	}
	private String retriveAppVersion(){
		SharedPreferences prefs = context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
 		// Uses the same preference key and "1.0" default as CoreUtil's tracking methods.
 		String appVersion = prefs.getString(Config.APP_VERSION.getValue(), "1.0");
		return appVersion;
	}
	private String retrieveDeviceModel(){
		return Build.MODEL;
	}
	
	private String retrieveDeviceVendor(){
		return Build.MANUFACTURER;
	}
	/**
	 * The operator string is the MCC followed by the MNC, and the first three characters are taken
	 * as the MCC. For example, "72405" gives "724". With a null or empty operator the fixed "012"
	 * is returned.
	 */
	private String retrieveMcc(){
		String networkOperator = telephonyManager.getNetworkOperator();
        String mcc = "012";
		
		if (networkOperator != null && networkOperator.length() != 0){
            mcc = networkOperator.substring(0, 3);
        } else {
            mcc = "012";
        }
		
		return mcc;
	}
	
	/**
	 * Everything after the third character is the MNC, so "72405" gives "05" and a six-digit
	 * operator gives a three-digit MNC. With a null or empty operator the fixed "1234" is
	 * returned.
	 */
	private String retrieveMnc(){
		String networkOperator = telephonyManager.getNetworkOperator();
        String mnc = "1234";
		
		if (networkOperator != null && networkOperator.length() != 0){
        	mnc = networkOperator.substring(3);
        } else {
        	mnc = "1234";
        }
		
		return mnc;
	}
	
	private String retrieveOSVersion(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Pixel width stored under the name "width". Together with retrieveDisplayHeight, these are
	 * the two specs attached to the inventory.
	 */
	private DeviceSpec retrieveDisplayWidth(){
        DeviceSpec spec = new DeviceSpec();
        spec.setName("width");
        spec.setValue(String.valueOf(displayMetrics.widthPixels));
        return spec;
	}
	private DeviceSpec retrieveDisplayHeight(){
        DeviceSpec spec = new DeviceSpec();
        spec.setName("height");
        spec.setValue(String.valueOf(displayMetrics.heightPixels));
        return spec;
	}
}
