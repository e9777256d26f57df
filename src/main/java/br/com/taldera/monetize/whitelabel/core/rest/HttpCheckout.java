/*
 * Builds the two requests of the checkout flow. The first is a GET of the new-subscription
 * resource on the API host, and the second is a POST to whatever URL the caller passes; both
 * return the body as a String. Each method reads the access key straight from the private shared
 * preferences through the inherited context, so that context must be available before either runs.
 * A malformed URL is logged and the method returns null, so callers must check the result before
 * using it.
 */
package br.com.taldera.monetize.whitelabel.core.rest;

import android.content.Context;
import android.util.Log;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.net.MalformedURLException;

public class HttpCheckout extends AsyncRequest<String> {
    private static final String TAG = "TAG." + HttpCheckout.class.getSimpleName();

    public HttpCheckout(OnHttpTaskCompleted<String> listener) {
        super(listener);
    }

    public GET<String> reqGetUrl() {
        GET<String> request = null;

        try {
            // The key is read from preferences rather than through AccountService, so a missing
            // entry yields the Util.nullOf default and that value is set on the request.
            String accessKey = context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE)
                    .getString(Config.ACCESS_KEY.getValue(), Util.nullOf(String.class));
            request = new GET<>(ResourceConstants.API_HOST, "/subscriptions/new", String.class);
            request.setAccessKey(accessKey);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }

    public POST<String> reqPostApi(String url) {
        POST<String> request = null;

        try {
            String accessKey = context.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE)
                    .getString(Config.ACCESS_KEY.getValue(), Util.nullOf(String.class));
            // The whole target lives in url and the path argument is empty, so url must already be
            // a complete address; a bad one ends in the catch below and null is returned.
            request = new POST<>(url, "", String.class);
            request.setAccessKey(accessKey);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }
}
