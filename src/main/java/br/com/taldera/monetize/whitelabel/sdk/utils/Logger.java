package br.com.taldera.monetize.whitelabel.sdk.utils;

import android.util.Log;

import br.com.taldera.monetize.whitelabel.sdk.enums.Config;

/**
 * Logs under the app's tag; the message is a {@link String#format(String, Object...)} pattern when arguments are given.
 */
public class Logger {

	private static final String TAG = Config.TAG.getValue();

	public static void v(String message, Object... args) {
		Log.v(TAG, format(message, args));
	}

	public static void d(String message, Object... args) {
		Log.d(TAG, format(message, args));
	}

	public static void e(String message, Object... args) {
		Log.e(TAG, format(message, args));
	}

	public static void e(Throwable t, String message, Object... args) {
		Log.e(TAG, format(message, args), t);
	}

	private static String format(String message, Object... args) {
		return args.length > 0 ? String.format(message, args) : message;
	}

}
