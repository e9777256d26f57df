/*
 * Turns a stored notification into a system notification when its broadcast arrives.
 * doReceiverFlow first asks ZNotificationService whether the notification has expired, then asks
 * the behavior whether it may be shown; either refusal is reported to the behavior as an expiry.
 * Otherwise the settings and builder, each read through a fresh ZNotificationSettingsService,
 * build a Notification whose tap and dismiss actions are broadcasts to
 * ZNotificationContentReceiver and ZNotificationDeleteReceiver carrying the notification id. The
 * built Notification is posted under the id's int value, and only after that is the behavior told
 * it was shown.
 */
package com.taldera.monetize.znotification.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taldera.monetize.znotification.interfaces.IZNotificationBehavior;
import com.taldera.monetize.znotification.interfaces.IZNotificationBuilder;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.model.ZNotificationSettings;
import com.taldera.monetize.znotification.service.ZNotificationService;
import com.taldera.monetize.znotification.service.ZNotificationSettingsService;

public class ZNotificationReceiver extends AbstractZNotificationReceiver {

    public static final String INTENT_ACTION = "com.taldera.monetize.znotification.receiver.ZNOTIFICATION_RECEIVER";

    @Override
    protected String getIntentAction() {
        return INTENT_ACTION;
    }

    @Override
    protected boolean isDeleteZNotificationOnReceived() {
        return false;
    }

    @Override
    protected void doReceiverFlow(Context context, ZNotification zNotification, IZNotificationBehavior zNotificationBehavior) {
        // The order matters: an expired notification is reported without consulting
        // canShowZNotification, and a refused one goes through the same onZNotificationExpired
        // callback, so the behavior receives identical calls in both cases.
        if (isZNotificationExpired(context, zNotification)) {
            ZNotificationLog.v("ZNotificationReceiver.doReceiverFlow(Context, ZNotificationm, IZNotificationBehavior) - isZNotificationExpired");
            notifyZNotificationAsExpired(zNotificationBehavior, zNotification);
        } else if (!canShowZNotification(zNotificationBehavior, zNotification)) {
            ZNotificationLog.v("ZNotificationReceiver.doReceiverFlow(Context, ZNotificationm, IZNotificationBehavior) - canShowZNotification");
            notifyZNotificationAsExpired(zNotificationBehavior, zNotification);
        } else {
            Notification androidNotification = createAndroidNotification(context, zNotification);
            // A null result means the settings or builder were missing or the builder returned
            // null; nothing is posted and the behavior gets no callback at all.
            if (androidNotification == null) {
                ZNotificationLog.v("ZNotificationReceiver.doReceiverFlow(Context, ZNotificationm, IZNotificationBehavior) - androidNotification: null");
            } else {
                showZNotification(context, zNotification, androidNotification);
                notifyZNotificationAsShowed(zNotificationBehavior, zNotification);
            }
        }
    }

    protected boolean isZNotificationExpired(Context context, ZNotification zNotification) {
        return new ZNotificationService(context).isZNotificationExpired(zNotification);
    }

    protected void notifyZNotificationAsExpired(IZNotificationBehavior zNotificationBehavior, ZNotification zNotification) {
        zNotificationBehavior.onZNotificationExpired(zNotification);
    }

    protected boolean canShowZNotification(IZNotificationBehavior zNotificationBehavior, ZNotification zNotification) {
        return zNotificationBehavior.canShowZNotification(zNotification);
    }

    /**
     * Returns null unless both settings and builder are present; the pending intents are built
     * from the settings before the builder is looked up.
     */
    protected Notification createAndroidNotification(Context context, ZNotification zNotification) {
        Notification notification = null;
        ZNotificationSettings zNotificationSettings = getZNotificationSettings(context);

        if (zNotificationSettings != null) {
            PendingIntent contentPendingIntent = getContentPendingIntent(context, zNotification, zNotificationSettings);
            PendingIntent deletePendingIntent = getDeletePendingIntent(context, zNotification, zNotificationSettings);
            IZNotificationBuilder zNotificationBuilder = getZNotificationBuilder(context);
            if (zNotificationBuilder != null) {
                notification = zNotificationBuilder.build(context, zNotification, contentPendingIntent, deletePendingIntent);
            }
        }
        return notification;
    }

    protected PendingIntent getContentPendingIntent(Context context, ZNotification zNotification, ZNotificationSettings zNotificationSettings) {
        // Content and delete intents share one request code, the id's int value (id 42 gives 42
        // for both); they still map to separate PendingIntents because their target classes and
        // actions differ, and FLAG_CANCEL_CURRENT replaces any earlier one for the same id so its
        // extras are current.
        return PendingIntent.getBroadcast(context, zNotification.getId().intValue(), getZNotificationContentReceiverIntent(context, zNotification, zNotificationSettings), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    protected Intent getZNotificationContentReceiverIntent(Context context, ZNotification zNotification, ZNotificationSettings zNotificationSettings) {
        Intent intent = new Intent(context, ZNotificationContentReceiver.class);
        intent.setAction(ZNotificationContentReceiver.INTENT_ACTION);
        // The type takes part in Intent matching, so intents for the same id but a different
        // package name are not treated as the same PendingIntent.
        intent.setType(zNotificationSettings.getPackageName());
        intent.putExtra(INTENT_EXTRA_NOTIFICATION_ID, zNotification.getId());
        return intent;
    }

    protected PendingIntent getDeletePendingIntent(Context context, ZNotification zNotification, ZNotificationSettings zNotificationSettings) {
        return PendingIntent.getBroadcast(context, zNotification.getId().intValue(), getZNotificationDeleteReceiverIntent(context, zNotification, zNotificationSettings), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    protected Intent getZNotificationDeleteReceiverIntent(Context context, ZNotification zNotification, ZNotificationSettings zNotificationSettings) {
        Intent intent = new Intent(context, ZNotificationDeleteReceiver.class);
        intent.setAction(ZNotificationDeleteReceiver.INTENT_ACTION);
        intent.setType(zNotificationSettings.getPackageName());
        intent.putExtra(INTENT_EXTRA_NOTIFICATION_ID, zNotification.getId());
        return intent;
    }

    @Override
    protected ZNotificationSettingsService getZNotificationSettingsService(Context context) {
        // A new service is created on every call, so settings and builder are read through
        // separate instances.
        return new ZNotificationSettingsService(context);
    }

    protected ZNotificationSettings getZNotificationSettings(Context context) {
        return getZNotificationSettingsService(context).getZNotificationSettings();
    }

    protected IZNotificationBuilder getZNotificationBuilder(Context context) {
        return getZNotificationSettingsService(context).getZNotificationBuilder();
    }

    protected void showZNotification(Context context, ZNotification zNotification, Notification androidNotification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same int id replaces the earlier system notification rather than
        // adding a second one.
        notificationManager.notify(zNotification.getId().intValue(), androidNotification);
    }

    protected void notifyZNotificationAsShowed(IZNotificationBehavior zNotificationBehavior, ZNotification zNotification) {
        zNotificationBehavior.onZNotificationShowed(zNotification);
    }
}
