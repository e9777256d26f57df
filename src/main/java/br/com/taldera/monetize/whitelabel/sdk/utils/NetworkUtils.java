package br.com.taldera.monetize.whitelabel.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

	/**
	 * @return whether the active network is connected or connecting.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * @return the first address of the device that is not a loopback one, IPv4 or IPv6 as asked, or "" if none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Util.debug(e);
		}
		return "";
	}

	/**
	 * @return the user agent of the device's web views.
	 */
	public static String getDefaultUserAgentString(Context context) {
		return WebSettings.getDefaultUserAgent(context);
	}

}
