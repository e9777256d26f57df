/*
 * Looks up the carrier of a phone number with a GET whose response is parsed into a Carrier.
 * Unlike the other account calls, it takes the access key from the caller instead of the stored
 * account. A malformed URL is logged and gives null.
 */
package br.com.taldera.monetize.whitelabel.core.rest;

import android.util.Log;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.models.carrier.Carrier;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;
import br.com.taldera.monetize.whitelabel.sdk.utils.MsisdnUtil;

import java.net.MalformedURLException;

public class HttpTarget extends AsyncRequest<Carrier> {
    private static final String TAG = "TAG." + HttpTarget.class.getSimpleName();

    public HttpTarget(OnHttpTaskCompleted<Carrier> listener) {
        super(listener);
    }

    public GET<Carrier> reqGet(String msisdn, String accessKey) {
        GET<Carrier> request = null;

        try {
            request = new GET<>(ResourceConstants.API_HOST, "/carriers/msisdn/<msisdn>", Carrier.class);
            // Replaces the <msisdn> segment with the LARGE-formatted number, so the path carries
            // the formatted value and not the raw input.
            request.path("msisdn", MsisdnUtil.format(msisdn, MsisdnUtil.FormatType.LARGE));
            request.setAccessKey(accessKey);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }
}
