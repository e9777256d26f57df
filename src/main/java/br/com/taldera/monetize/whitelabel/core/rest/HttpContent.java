/*
 * Builds a GET of the content list for the stored account's device, with the response parsed as a
 * list of Content. The device id and the access key both come from a single AccountService.load
 * call. A malformed URL is logged and gives null.
 */
package br.com.taldera.monetize.whitelabel.core.rest;

import android.util.Log;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;

import java.net.MalformedURLException;
import java.util.List;

public class HttpContent extends AsyncRequest<List<Content>> {
    private static final String TAG = "TAG." + HttpContent.class.getSimpleName();

    public HttpContent(OnHttpTaskCompleted<List<Content>> listener) {
        super(listener);
    }

    public GET<List<Content>> reqGet(int offset, int page, int perPage) {
        GET<List<Content>> request = null;

        try {
            AccountInfo accountInfo = AccountService.load();
            // Passing listClass() together with Content.class asks the request to parse the body
            // as a list whose items are Content.
            request = new GET<>(ResourceConstants.API_HOST, "/devices/<device_id>/contents", listClass(), Content.class);
            // Fills the <device_id> segment of the path template, so a device id of 42 yields
            // /devices/42/contents.
            request.path("device_id", String.valueOf(accountInfo.getDeviceId()));
            request.query("offset", String.valueOf(offset));
            request.setAccessKey(accountInfo.getAccessKey());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }
}
