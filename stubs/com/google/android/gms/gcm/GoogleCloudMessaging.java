// Stand-in for Google Play Services' com.google.android.gms.gcm.GoogleCloudMessaging (the GCM push service is not
// rebuilt here): register() hands out a registration id made here, the same one for the whole process.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();

	private final String registrationId = UUID.randomUUID().toString();

	public static GoogleCloudMessaging getInstance(Context context) {
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		return registrationId;
	}
}
