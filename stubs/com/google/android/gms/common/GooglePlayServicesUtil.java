// Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesUtil (not rebuilt here): the
// stand-in services are always there, so SplashActivity goes on to the GCM registration.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
