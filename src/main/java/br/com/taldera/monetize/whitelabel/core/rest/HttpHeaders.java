/*
 * Builds a GET whose response is parsed into a String array. It is the only request here aimed at
 * HEADERS_HOST, and it sets no access key. On a malformed URL it logs and returns null.
 */
package br.com.taldera.monetize.whitelabel.core.rest;

import android.util.Log;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;

import java.net.MalformedURLException;

public class HttpHeaders extends AsyncRequest<String[]> {
    private static final String TAG = "TAG." + HttpHeaders.class.getSimpleName();

    public HttpHeaders(OnHttpTaskCompleted<String[]> listener) {
        super(listener);
    }

    public GET<String[]> reqGet() {
        GET<String[]> request = null;

        try {
            // The full path is folded into the host argument and the path argument is left empty,
            // so the address is HEADERS_HOST followed by /headers/json/.
            request = new GET<>(ResourceConstants.HEADERS_HOST + "/headers/json/", "", String[].class);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }
}
