/*
 * Handles a broadcast that retries downloading resources for stored notifications. onReceive
 * ignores any intent whose action differs from INTENT_ACTION, loads every stored notification
 * through ZNotificationService, and hands each one that is not yet ready to show to
 * ZNotificationResourcesService; notifications already ready are skipped.
 */
package com.taldera.monetize.znotification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.service.ZNotificationResourcesService;
import com.taldera.monetize.znotification.service.ZNotificationService;

import java.util.List;

public class ZNotificationResourcesReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION = "com.taldera.monetize.znotification.receiver.ZNOTIFICATION_RESOURCES_RECEIVER";

    public static final int ALARM_MANAGER_REQUEST_CODE = 987656789;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && INTENT_ACTION.equals(intent.getAction())) {
            List<ZNotification> zNotificationList = getZNotificationList(context);
            // A null or empty query result only logs, so an empty store causes no resource
            // requests.
            if (zNotificationList != null && !zNotificationList.isEmpty()) {
                retrieveResourcesForNotReadyToShowNotifications(context, zNotificationList);
            } else {
                ZNotificationLog.v("ZNotificationResourcesReceiver.onReceive(Context, Intent) - list: " + zNotificationList);
            }
        } else {
            ZNotificationLog.v("ZNotificationResourcesReceiver.onReceive(Context, Intent) - intent: " + intent);
        }
    }

    protected List<ZNotification> getZNotificationList(Context context) {
        return new ZNotificationService(context).retrieveAll().getQueryResult();
    }

    protected void retrieveResourcesForNotReadyToShowNotifications(final Context context, List<ZNotification> zNotificationList) {
        for (ZNotification zNotification : zNotificationList) {
            // Each unready notification gets its own retrieval call, made in list order, and each
            // call creates its own service.
            if (!zNotification.isReadyToShow()) {
                retrieveZNotificationResources(context, zNotification);
            }
        }
    }

    protected void retrieveZNotificationResources(Context context, ZNotification zNotification) {
        new ZNotificationResourcesService(context).retrieveZNotificationResources(zNotification);
    }
}
