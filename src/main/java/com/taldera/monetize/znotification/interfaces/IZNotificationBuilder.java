/*
 * Builds the platform Notification for a stored notification, given the intent to fire when it is
 * tapped and the one to fire when it is deleted.
 */
package com.taldera.monetize.znotification.interfaces;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.taldera.monetize.znotification.model.ZNotification;

import java.io.Serializable;

public interface IZNotificationBuilder extends Serializable {

    Notification build(Context context, ZNotification zNotification, PendingIntent contentIntent, PendingIntent deleteIntent);
}
