/*
 * Handles a notification-list HTTP response: a non-empty body is decoded as UTF-8 and parsed into
 * ZNotification objects through ZNotificationService. The stored settings offset is then raised to
 * the batch's highest offset, and each notification is processed in list order. Excluded ones are
 * cancelled and deleted if a stored copy exists; the others are created or updated, have their
 * images fetched and get an alarm scheduled. Every item, excluded or not, is then handed to the
 * behavior the settings service returns for it. Services are built lazily from the constructor's
 * context and kept for reuse, and errors are only logged.
 */
package com.taldera.monetize.znotification.rest.callback;

import android.content.Context;

import com.taldera.monetize.znotification.interfaces.IZNotificationBehavior;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.model.ZNotificationSettings;
import com.taldera.monetize.znotification.rest.interfaces.HttpCallback;
import com.taldera.monetize.znotification.service.ZNotificationResourcesService;
import com.taldera.monetize.znotification.service.ZNotificationService;
import com.taldera.monetize.znotification.service.ZNotificationSettingsService;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class HttpZNotificationCallback implements HttpCallback {

    private Context context;

    private ZNotificationService notificationService;

    private ZNotificationResourcesService notificationResourcesService;

    /**
     * Every service this callback builds later needs the context, so a null one is rejected at
     * construction instead of failing during a response.
     */
    public HttpZNotificationCallback(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        this.context = context;
    }

    @Override
    public void onError(Throwable throwable) {
        ZNotificationLog.e("HttpZNotificationCallback.onError(Throwable)", throwable);
    }

    @Override
    public void onSuccess(byte[] content) {
        ZNotificationLog.v("HttpZNotificationCallback.onSuccess(byte[])");

        // A null or zero-length body ends processing here, so neither the offset nor any stored
        // notification changes.
        if (isContentValid(content)) {
            final String json = getContentAsString(content);

            ZNotificationLog.v("HttpZNotificationCallback.onSuccess(byte[]) - json: " + json);

            if (json != null) {
                final List<ZNotification> zNotificationList = getZNotificationListFromJson(json);
                if ((zNotificationList != null) && (!zNotificationList.isEmpty())) {
                    // The offset is updated once for the whole batch, before any single
                    // notification is stored or deleted.
                    updateZNotificationSettingsOffset(context, zNotificationList);

                    processZNotifications(context, zNotificationList);
                }
            }
        }
    }

    protected boolean isContentValid(byte[] content) {
        return ((content != null) && (content.length > 0));
    }

    protected String getContentAsString(byte[] content) {
        String json = null;
        try {
            // Every Java platform must support UTF-8, so the catch branch is not expected to run;
            // if it did, null is returned and onSuccess stops at the null check.
            json = new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ZNotificationLog.e("HttpZNotificationCallback.getContentAsString(byte[])", e);
        }
        return json;
    }

    /**
     * Created on first use and cached, so every lookup, store and alarm in one response goes
     * through the same service instance.
     */
    protected ZNotificationService getZNotificationService() {
        if (notificationService == null) {
            notificationService = new ZNotificationService(context);
        }

        return notificationService;
    }

    protected ZNotificationResourcesService getZNotificationResourcesService() {
        if (notificationResourcesService == null) {
            notificationResourcesService = new ZNotificationResourcesService(context);
        }

        return notificationResourcesService;
    }

    protected List<ZNotification> getZNotificationListFromJson(String json) {
        return getZNotificationService().parseListFromJson(json);
    }

    /**
     * The offset only moves forward: a null stored offset is replaced, a smaller one is raised,
     * and an equal or larger one is kept. For example, stored 40 with a batch maximum of 55 saves
     * 55, while stored 60 stays 60. Nothing happens when no settings are stored.
     */
    protected void updateZNotificationSettingsOffset(Context context, List<ZNotification> zNotificationList) {
        ZNotificationSettingsService settingsService = new ZNotificationSettingsService(context);
        ZNotificationSettings settings = settingsService.getZNotificationSettings();

        if (settings != null) {
            // This uses a fresh ZNotificationService rather than the cached one returned by
            // getZNotificationService.
            Long maxNotificationOffset = new ZNotificationService(context).getMaxNotificationOffset(zNotificationList);

            boolean offsetIsNull = settings.getOffset() == null;
            boolean zNotificationListMaxOffsetIsGreaterThanSettings = !offsetIsNull && settings.getOffset() < maxNotificationOffset;

            if (offsetIsNull || zNotificationListMaxOffsetIsGreaterThanSettings) {
                settings.setOffset(maxNotificationOffset);
                settingsService.update(settings);
            }
        }
    }

    protected void processZNotifications(Context context, List<ZNotification> zNotificationList) {
        for (ZNotification zNotification : zNotificationList) {
            ZNotificationLog.v("HttpZNotificationCallback.processZNotifications - externalId: " + zNotification.getExternalId());

            // A null excluded flag counts as not excluded, so such a notification is stored.
            boolean excluded = Boolean.FALSE;
            if (zNotification.isExcluded() != null) {
                excluded = zNotification.isExcluded();
            }

            if (excluded) {
                deleteZNotification(zNotification);
            } else {
                createOrUpdateZNotification(zNotification);
            }

            // The behavior is told about every item, including ones that were just deleted because
            // they were excluded.
            notifyAsZNotificationReceived(context, zNotification);
        }
    }

    protected ZNotification getExistentZNotificationByExternalId(final String externalId) {
        return getZNotificationService().retrieveByExternalId(externalId);
    }

    protected void deleteZNotification(final ZNotification zNotification) {
        ZNotificationLog.v("HttpZNotificationCallback.deleteZNotification(ZNotification)");

        // The match is by external id; when no stored notification has it, there is nothing to
        // cancel and the call does nothing.
        final ZNotification retrievedZNotification = getExistentZNotificationByExternalId(zNotification.getExternalId());
        if (retrievedZNotification != null) {
            getZNotificationService().cancelAndDeleteZNotification(retrievedZNotification);
        }
    }

    protected void createOrUpdateZNotification(ZNotification zNotification) {
        ZNotificationLog.v("HttpZNotificationCallback.createOrUpdateZNotification(ZNotification)");

        final ZNotification retrievedZNotification = getExistentZNotificationByExternalId(zNotification.getExternalId());
        // Copying the stored id makes createOrUpdate address the existing record. The resources
        // service then carries over image data whose link did not change and clears readiness if a
        // link did.
        if (retrievedZNotification != null) {
            zNotification.setId(retrievedZNotification.getId());
            zNotification = getZNotificationResourcesService().manageZNotificationResourcesOnNotificationUpdated(retrievedZNotification, zNotification);
        }

        // Order matters: the record is stored first, because the resource download updates that
        // record as images arrive, and the alarm is scheduled for the stored notification.
        getZNotificationService().createOrUpdate(zNotification);
        getZNotificationResourcesService().retrieveZNotificationResources(zNotification);
        getZNotificationService().scheduleZNotificationAlarm(zNotification);
    }

    protected void notifyAsZNotificationReceived(Context context, ZNotification zNotification) {
        final IZNotificationBehavior notificationBehavior = getIZNotificationBehavior(context, zNotification);
        if (notificationBehavior != null) {
            notificationBehavior.onZNotificationReceived(zNotification);
        }
    }

    /**
     * The settings service picks the behavior per notification; a null result makes
     * notifyAsZNotificationReceived skip the call.
     */
    protected IZNotificationBehavior getIZNotificationBehavior(Context context, ZNotification zNotification) {
        return new ZNotificationSettingsService(context).getZNotificationBehavior(zNotification);
    }

}
