// Stand-in for Google Play Services' com.google.android.gms.common.ConnectionResult (not rebuilt here): the one
// constant SplashActivity compares with.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
