/*
 * Rewrites each resource URL by appending an access_key query parameter with a fixed value, and
 * returns no headers.
 */
package com.taldera.monetize.znotification.interfaces.impl;

import com.taldera.monetize.znotification.interfaces.IZNotificationResourcesSync;

import java.util.Map;

public class DefaultZNotificationResourcesSync implements IZNotificationResourcesSync {

    @Override
    public String getURL(String url) {
        return url + "?access_key=" + "YOUR_ACCESS_KEY";
    }

    /**
     * Returns null rather than an empty map.
     */
    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
