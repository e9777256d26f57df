/*
 * Probes the API host off the UI thread. checkFastConnection starts a new AsyncTask that opens an
 * HTTP connection to ResourceConstants.API_HOST. onPostExecute passes true to the listener when a
 * response code comes back, and false on an IOException. Each call starts its own task, and the
 * listener stored at construction gets every result.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.os.AsyncTask;

import br.com.taldera.monetize.whitelabel.core.network.OnTaskCompleted;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the server answers within a short time; the listener gets a Boolean on the UI thread.
 */
public class Connectivity {

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 5000;

	private OnTaskCompleted listener;

	public Connectivity(OnTaskCompleted listener) {
		this.listener = listener;
	}

	public void checkFastConnection() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(ResourceConstants.API_HOST).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					// Any HTTP status, including an error status, counts as reachable; only an I/O
					// failure such as a timeout gives false.
					connection.getResponseCode();
					connection.disconnect();
					return true;
				} catch (IOException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				listener.onTaskCompleted(result);
			}
		}.execute();
	}
}
