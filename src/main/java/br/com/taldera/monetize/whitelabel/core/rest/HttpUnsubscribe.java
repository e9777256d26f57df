/*
 * Cancels the stored account's subscription with a DELETE on the subscriptions resource. It sends
 * no body or query and signs with the access key from AccountService.load. A malformed URL is
 * logged and the method returns null, so callers must check the result before executing it.
 */
package br.com.taldera.monetize.whitelabel.core.rest;

import android.util.Log;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.DELETE;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;

import java.net.MalformedURLException;

public class HttpUnsubscribe extends AsyncRequest<Void> {
    private static final String TAG = "TAG." + HttpUnsubscribe.class.getSimpleName();

    public HttpUnsubscribe(OnHttpTaskCompleted<Void> listener) {
        super(listener);
    }

    public DELETE<Void> reqDelete() {
        DELETE<Void> request = null;

        try {
            AccountInfo accountInfo = AccountService.load();
            // This path is the checkout GET's path without /new, addressing the subscription
            // collection itself.
            request = new DELETE<>(ResourceConstants.API_HOST, "/subscriptions", Void.class);
            request.setAccessKey(accountInfo.getAccessKey());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }
}
