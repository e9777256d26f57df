/*
 * Turns a ZNotification into a platform Notification through NotificationCompat. It wires the
 * click and delete intents, sets the optional small icon, the title, text and subtext, and adds a
 * large icon and an expanded style decoded from the stored image bytes. Each step goes through a
 * protected hook, so a subclass can change one part, such as the builder or a style, without
 * rewriting build.
 */
package com.taldera.monetize.znotification.interfaces.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.taldera.monetize.znotification.interfaces.IZNotificationBuilder;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.ZNotification;

public class DefaultZNotificationBuilder implements IZNotificationBuilder {

    @Override
    public Notification build(Context context, ZNotification zNotification, PendingIntent contentIntent, PendingIntent deleteIntent) {
        NotificationCompat.Builder builder = this.getNotificationCompatBuilder(context);
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(deleteIntent);
        // The small icon is left unset when no id is stored.
        if (zNotification.getSmallIconId() != null) {
            builder.setSmallIcon(zNotification.getSmallIconId());
        }
        builder.setContentTitle(this.getContentTitle(zNotification));
        builder.setContentText(this.getContentText(zNotification));
        if (!TextUtils.isEmpty(zNotification.getSubText())) {
            builder.setSubText(zNotification.getSubText());
        }
        // A large text gets the expanded text style, which the picture step below may replace.
        if (!TextUtils.isEmpty(zNotification.getContentLargeText())) {
            builder.setStyle(this.getBigTextStyle(zNotification.getContentLargeText()));
        }
        if (this.isContentValid(zNotification.getLargeIconData())) {
            Bitmap bitmap = this.getBitmapFromByteArray(zNotification.getLargeIconData());
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
        // This runs after the text style, so a picture that decodes replaces the big text style;
        // if the picture fails to decode, the text style stays.
        if (this.isContentValid(zNotification.getContentPictureData())) {
            Bitmap bitmap = this.getBitmapFromByteArray(zNotification.getContentPictureData());
            if (bitmap != null) {
                builder.setStyle(this.getBigPictureStyle(bitmap));
            }
        }
        return builder.build();
    }

    protected NotificationCompat.Builder getNotificationCompatBuilder(Context context) {
        return new NotificationCompat.Builder(context);
    }

    /**
     * Guards decoding, so a null or zero-length array counts as absent.
     */
    protected boolean isContentValid(byte[] bytes) {
        return bytes != null && bytes.length > 0;
    }

    /**
     * Returns null when decoding fails, either because BitmapFactory returns null for bytes it
     * cannot read or because an error was caught and logged.
     */
    protected Bitmap getBitmapFromByteArray(byte[] bytes) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable throwable) {
            ZNotificationLog.e("DefaultZNotificationBuilder.getBitmapFromByteArray(byte[])", throwable);
        }
        return bitmap;
    }

    /**
     * A null title becomes an empty string, and getContentText below does the same for the text.
     */
    protected String getContentTitle(ZNotification zNotification) {
        return zNotification.getContentTitle() == null ? "" : zNotification.getContentTitle();
    }

    protected String getContentText(ZNotification zNotification) {
        return zNotification.getContentText() == null ? "" : zNotification.getContentText();
    }

    protected NotificationCompat.BigTextStyle getBigTextStyle(String contentLargeText) {
        return new NotificationCompat.BigTextStyle().bigText(contentLargeText);
    }

    protected NotificationCompat.BigPictureStyle getBigPictureStyle(Bitmap contentPictureBitmap) {
        return new NotificationCompat.BigPictureStyle().bigPicture(contentPictureBitmap);
    }
}
