/*
 * Fetches one resource: the resource URL given at construction is passed through the
 * IZNotificationResourcesSync to build the final request URL, and its headers are sent with the
 * GET run by HttpBase.
 */
package com.taldera.monetize.znotification.rest;

import com.taldera.monetize.znotification.interfaces.IZNotificationResourcesSync;
import com.taldera.monetize.znotification.rest.interfaces.HttpCallback;

import java.util.Map;

public class HttpZNotificationResources extends HttpBase {

    private IZNotificationResourcesSync notificationResourcesSync;
    private String resourceURL;

    public HttpZNotificationResources(HttpCallback httpCallback, IZNotificationResourcesSync notificationResourcesSync, String resourceURL) {
        super(httpCallback);
        if (notificationResourcesSync == null) {
            throw new IllegalArgumentException("notificationResourcesSync cannot be null");
        }
        this.notificationResourcesSync = notificationResourcesSync;
        // The resource URL may be null; it is not checked here and is handed as is to getURL.
        this.resourceURL = resourceURL;
    }

    @Override
    protected String getURL() {
        return notificationResourcesSync.getURL(resourceURL);
    }

    @Override
    protected Map<String, String> getHeaders() {
        return notificationResourcesSync.getHeaders();
    }
}
