/*
 * Downloads a notification's large icon and content picture and marks the notification ready to
 * show. retrieveZNotificationResources starts a GET for each image whose link is set but whose
 * data is missing. Each success stores the bytes, updates the record and runs
 * retrieveZNotificationResources again, so the ready flag is set only on a pass that starts no
 * download. Failures retry the same image until this instance's attempt count for that kind runs
 * out; then an alarm is set to broadcast to ZNotificationResourcesReceiver three minutes later.
 * When a stored notification is replaced, manageZNotificationResourcesOnNotificationUpdated
 * carries over image data whose link is unchanged and clears readiness when a link changed.
 */
package com.taldera.monetize.znotification.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taldera.monetize.znotification.interfaces.IZNotificationResourcesSync;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.receiver.ZNotificationResourcesReceiver;
import com.taldera.monetize.znotification.rest.HttpZNotificationResources;
import com.taldera.monetize.znotification.rest.interfaces.HttpCallback;
import com.taldera.monetize.znotification.service.android.AlarmManagerService;

public class ZNotificationResourcesService {

    private Context context;
    private IZNotificationResourcesSync notificationResourcesSync;
    private ZNotificationService notificationService;

    /**
     * Each counter starts at 3 and is decremented on every failure of its kind. They are shared by
     * all downloads made through this instance and are not restored after a success.
     */
    private int retrieveLargeIconConnectionMaxAttempts;
    private int retrieveContentPictureConnectionMaxAttempts;

    public ZNotificationResourcesService(Context context) {
        this.context = context;

        retrieveLargeIconConnectionMaxAttempts = 3;
        retrieveContentPictureConnectionMaxAttempts = 3;
    }

    public void retrieveZNotificationResources(final ZNotification zNotification) {
        ZNotificationLog.v("ZNotificationResourcesService.retrieveZNotificationResources");

        boolean downloadOperationStarted = false;

        // A download starts only when a link is present and no image bytes are stored yet; an
        // empty or null link means there is nothing to fetch.
        if ((!TextUtils.isEmpty(zNotification.getLargeIcon())) && (zNotification.getLargeIconData() == null)) {
            ZNotificationLog.v("ZNotificationResourcesService.retrieveZNotificationResources.largeIcon");
            downloadOperationStarted = true;

            retrieveLargeIcon(zNotification);
        }

        if ((!TextUtils.isEmpty(zNotification.getContentPicture())) && (zNotification.getContentPictureData() == null)) {
            ZNotificationLog.v("ZNotificationResourcesService.retrieveZNotificationResources.contentPicture");
            downloadOperationStarted = true;
            retrieveContentPicture(zNotification);
        }

        //if none of the others happen, ZNotification is ready to show, so update it
        if (!downloadOperationStarted) {
            ZNotificationLog.v("ZNotificationResourcesService.retrieveZNotificationResources.readyToShow");

            updateZNotificationToReadyToShow(zNotification);
        }
    }

    private void retrieveLargeIcon(final ZNotification zNotification) {
        new HttpZNotificationResources(new HttpCallback() {
            @Override
            public void onError(Throwable throwable) {
                // Post-decrement: starting from 3, failures one to three retry, logging 2, 1 and
                // 0, and the fourth schedules the alarm. That allows up to four requests before
                // giving up.
                if (retrieveLargeIconConnectionMaxAttempts-- > 0) {
                    ZNotificationLog.e("ZNotificationResourcesService.retrieveLargeIcon(ZNotification).onError(Throwable) - retrying: " + retrieveLargeIconConnectionMaxAttempts ,throwable);

                    retrieveLargeIcon(zNotification);
                } else {
                    ZNotificationLog.e("ZNotificationResourcesService.retrieveLargeIcon(ZNotification).onError(Throwable)",throwable);

                    scheduleZNotificationResourcesDownload();
                }
            }

            @Override
            public void onSuccess(byte[] content) {
                ZNotificationLog.v("ZNotificationResourcesService.retrieveLargeIcon(ZNotification).onSuccess(byte[])");
                // The bytes are saved before re-running the check, so the next pass sees this
                // image as done and can mark the notification ready.
                zNotification.setLargeIconData(content);
                updateZNotification(zNotification);

                retrieveZNotificationResources(zNotification);
            }
        }, getZNotificationResourcesSync(context), zNotification.getLargeIcon()
        ).doGET();
    }

    private void retrieveContentPicture(final ZNotification zNotification) {
        new HttpZNotificationResources(new HttpCallback() {
            @Override
            public void onError(Throwable throwable) {
                if (retrieveContentPictureConnectionMaxAttempts-- > 0) {
                    ZNotificationLog.e("ZNotificationResourcesService.retrieveContentPicture(ZNotification).onError(Throwable) - retrying: " + retrieveContentPictureConnectionMaxAttempts   ,throwable);

                    retrieveContentPicture(zNotification);
                } else {
                    ZNotificationLog.e("ZNotificationResourcesService.retrieveContentPicture(ZNotification).onError(Throwable)",throwable);

                    scheduleZNotificationResourcesDownload();
                }
            }

            @Override
            public void onSuccess(byte[] content) {
                ZNotificationLog.v("ZNotificationResourcesService.retrieveContentPicture(ZNotification).onSuccess(byte[])");
                zNotification.setContentPictureData(content);
                updateZNotification(zNotification);

                retrieveZNotificationResources(zNotification);
            }
        }, getZNotificationResourcesSync(context), zNotification.getContentPicture()
        ).doGET();
    }

    /**
     * Fetched from the settings once and cached, and then passed to every image request.
     */
    protected IZNotificationResourcesSync getZNotificationResourcesSync(Context context) {
        if (notificationResourcesSync == null) {
            notificationResourcesSync = new ZNotificationSettingsService(context).getZNotificationResourcesSync();
        }
        return notificationResourcesSync;
    }

    protected ZNotificationService getZNotificationService() {
        if (notificationService == null) {
            notificationService = new ZNotificationService(context);
        }
        return notificationService;
    }

    private void updateZNotificationToReadyToShow(final ZNotification existentZNotification) {
        existentZNotification.setReadyToShow(Boolean.TRUE);
        updateZNotification(existentZNotification);
    }

    private void updateZNotification(final ZNotification existentZNotification) {
        getZNotificationService().update(existentZNotification);
    }

    public ZNotification manageZNotificationResourcesOnNotificationUpdated(final ZNotification sourceZNotification, ZNotification zNotificationToBeStored) {
        boolean anyResourcesUpdated = false;

        anyResourcesUpdated |= isLargeIconChanged(sourceZNotification, zNotificationToBeStored);
        anyResourcesUpdated |= isContentPictureChanged(sourceZNotification, zNotificationToBeStored);

        // Readiness survives only if the stored copy was ready and neither link changed. For
        // example, a ready copy with the same icon link but a new picture link gives false, and
        // the old picture data is not carried over, so the later retrieval can fetch the new
        // image.
        zNotificationToBeStored.setReadyToShow(sourceZNotification.isReadyToShow() && !anyResourcesUpdated);

        return zNotificationToBeStored;
    }

    /**
     * Beyond reporting, this copies the stored icon bytes into the new object when the link is
     * unchanged, so they are not downloaded again.
     */
    protected boolean isLargeIconChanged(ZNotification sourceZNotification, ZNotification zNotificationToBeStored) {
        final boolean hasResourceChanged = isResourceChanged(sourceZNotification.getLargeIcon(), zNotificationToBeStored.getLargeIcon());
        if (!hasResourceChanged) {
            zNotificationToBeStored.setLargeIconData(sourceZNotification.getLargeIconData());
            return Boolean.FALSE;
        } else {
            //image was updated, so existent data will be retrieved
            return Boolean.TRUE;
        }
    }

    protected boolean isContentPictureChanged(ZNotification sourceZNotification, ZNotification zNotificationToBeStored) {
        final boolean hasResourceChanged = isResourceChanged(sourceZNotification.getContentPicture(), zNotificationToBeStored.getContentPicture());
        if (!hasResourceChanged) {
            zNotificationToBeStored.setContentPictureData(sourceZNotification.getContentPictureData());
            return Boolean.FALSE;
        } else {
            //image was updated, so existent data will be retrieved
            return Boolean.TRUE;
        }
    }

    /**
     * Null and empty links count as the same via TextUtils.isEmpty. For example, null against ""
     * is unchanged, "" against a link is changed, and two equal links are unchanged.
     */
    protected boolean isResourceChanged(final String oldResourceLink, final String newResourceLink) {
        if (TextUtils.isEmpty(oldResourceLink) && TextUtils.isEmpty(newResourceLink)) {
            return Boolean.FALSE;
        }

        if ((TextUtils.isEmpty(oldResourceLink) && !TextUtils.isEmpty(newResourceLink))
                || (!TextUtils.isEmpty(oldResourceLink) && TextUtils.isEmpty(newResourceLink))) {
            return Boolean.TRUE;
        }

        //not changed if strings are the same
        return !oldResourceLink.equals(newResourceLink);
    }

    /**
     * Schedules an alarm to retry downloading the resources later.
     */
    private void scheduleZNotificationResourcesDownload() {
        // 1000 × 60 × 3 = 180000 ms.
        final long threeMinutes = 1000 * 60 * 3;
        long start = System.currentTimeMillis() + threeMinutes;

        new AlarmManagerService(context).set(start, getZNotificationResourcesPendingIntent());
    }

    protected PendingIntent getZNotificationResourcesPendingIntent() {
        // The fixed request code and FLAG_UPDATE_CURRENT make every call reuse the same
        // PendingIntent, updating it rather than creating a new one.
        return PendingIntent.getBroadcast(context, ZNotificationResourcesReceiver.ALARM_MANAGER_REQUEST_CODE, getZNotificationResourcesReceiver(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected Intent getZNotificationResourcesReceiver() {
        // The intent names the receiver class explicitly and also carries its action constant.
        Intent intent = new Intent(context, ZNotificationResourcesReceiver.class);
        intent.setAction(ZNotificationResourcesReceiver.INTENT_ACTION);
        return intent;
    }

}
