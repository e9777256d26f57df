/*
 * Records and removes recipient interactions on the recipients/interactions resource. Every POST
 * goes through the four-argument reqPost, and the single-value shortcut delegates to it. The body
 * is a map of owner ids, owner type, alias and values, sent with API version 2. Deletion addresses
 * one content id through query parameters. Access keys come from the stored account, and a
 * malformed URL gives null.
 */
package br.com.taldera.monetize.whitelabel.core.rest;

import android.util.Log;

import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.enums.OwnerType;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.DELETE;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpInteractions extends AsyncRequest<Void> {
    private static final String TAG = "TAG." + HttpInteractions.class.getSimpleName();

    public HttpInteractions(OnHttpTaskCompleted<Void> listener) {
        super(listener);
    }

    public POST<Void> reqPost(List<String> externalIds, String interactionType, String value) {
        // This shortcut fixes the owner type to CONTENT and wraps the single value in a fixed-size
        // one-element list, so a value of "5" is sent as values ["5"].
        return reqPost(externalIds, OwnerType.CONTENT, interactionType, Arrays.asList(value));
    }

    public POST<Void> reqPost(List<String> externalIds, OwnerType ownerType, String interactionType, List<String> values) {
        POST<Void> request = null;

        try {
            AccountInfo accountInfo = AccountService.load();
            request = new POST<>(ResourceConstants.API_HOST, "/recipients/interactions", Void.class);
            // The keys are the body field names. owner_type holds the enum's getValue() result
            // rather than the enum itself.
            Map<String, Object> data = new HashMap<>();
            data.put("owner_ids", externalIds);
            data.put("owner_type", ownerType.getValue());
            data.put("alias", interactionType);
            data.put("values", values);
            request.setData(data);
            request.setAccessKey(accountInfo.getAccessKey());
            // The POST asks for API version 2 through this header; the DELETE below sends no such
            // header.
            request.header("X-API-Version", "2");
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }

    public DELETE<Void> reqDelete(String externalId, String interactionType) {
        DELETE<Void> request = null;

        try {
            AccountInfo accountInfo = AccountService.load();
            request = new DELETE<>(ResourceConstants.API_HOST, "/recipients/interactions", Void.class);
            // Unlike the POST, the delete names a single owner through content_id and carries no
            // owner type.
            request.query("content_id", externalId);
            request.query("alias", interactionType);
            request.setAccessKey(accountInfo.getAccessKey());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Failed building request.", e);
        }

        return request;
    }
}
