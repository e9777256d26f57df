/*
 * Supplies the notification sync endpoint to HttpBase, taking the URL and headers from the
 * IZNotificationSync and passing it the offset held in the stored settings.
 */
package com.taldera.monetize.znotification.rest;

import android.content.Context;

import com.taldera.monetize.znotification.interfaces.IZNotificationSync;
import com.taldera.monetize.znotification.model.ZNotificationSettings;
import com.taldera.monetize.znotification.rest.interfaces.HttpCallback;
import com.taldera.monetize.znotification.service.ZNotificationSettingsService;

import java.util.Map;

public class HttpZNotification extends HttpBase {

    private Context context;
    private IZNotificationSync notificationSync;

    public HttpZNotification(Context context, HttpCallback httpCallback, IZNotificationSync notificationSync) {
        super(httpCallback);
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (notificationSync == null) {
            throw new IllegalArgumentException("notificationSync cannot be null");
        }
        this.context = context;
        this.notificationSync = notificationSync;
    }

    @Override
    protected String getURL() {
        return notificationSync.getURL(getMaxNotificationOffset());
    }

    protected Long getMaxNotificationOffset() {
        ZNotificationSettings zNotificationSettings = getZNotificationSettings();
        // Missing settings or a null offset both give 0L; an offset of 15 gives 15L, which getURL
        // then hands to the sync object.
        return (zNotificationSettings != null && zNotificationSettings.getOffset() != null ? zNotificationSettings.getOffset().longValue() : 0L);
    }

    protected ZNotificationSettings getZNotificationSettings() {
        // Settings are read again on each call, so a changed offset is picked up by the next
        // request.
        return new ZNotificationSettingsService(context).getZNotificationSettings();
    }

    @Override
    protected Map<String, String> getHeaders() {
        return notificationSync.getHeaders();
    }
}
