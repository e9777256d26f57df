/*
 * Builds one ZNotification twice through DefaultZNotificationBuilder under Robolectric and checks
 * the Notification extras each time. With texts only, the title, text and big text extras are set
 * and no sub text extra is present. Adding PNG picture data and a sub text to the same object then
 * brings in the picture and sub text extras, and the big text extra is gone.
 */
package com.taldera.monetize.znotification.interfaces.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taldera.monetize.znotification.model.ZNotification;

@RunWith(RobolectricTestRunner.class)
public class DefaultZNotificationBuilderTest {

    @Test
    public void buildsTextsAndThePictureStyleOverTheBigText() {
        ZNotification zNotification = new ZNotification();
        zNotification.setSmallIconId(android.R.drawable.stat_notify_chat);
        zNotification.setContentTitle("Treino do dia");
        zNotification.setContentText("Abdominais");
        zNotification.setContentLargeText("Abdominais em 10 minutos");
        // No picture data or sub text is set yet, so this first build should yield the big text
        // form.
        Bundle extras = build(zNotification).extras;
        // Joining the three extras lets one assert check them all, and a missing extra would show
        // up as "null" in the joined string.
        assertEquals("Treino do dia|Abdominais|Abdominais em 10 minutos", extras.getCharSequence(Notification.EXTRA_TITLE)
                + "|" + extras.getCharSequence(Notification.EXTRA_TEXT) + "|" + extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        assertFalse(extras.containsKey(Notification.EXTRA_SUB_TEXT));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compressing a 4x4 bitmap gives real PNG bytes, so the picture data is an encoded image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        zNotification.setContentPictureData(png.toByteArray());
        zNotification.setSubText("Boa Forma");
        // The object is reused, so the earlier texts stay set and only the picture and sub text
        // change what is built.
        extras = build(zNotification).extras;
        assertEquals("Boa Forma", extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
        assertTrue(extras.containsKey(Notification.EXTRA_PICTURE));
        assertFalse(extras.containsKey(Notification.EXTRA_BIG_TEXT));
    }

    private static Notification build(ZNotification zNotification) {
        // Robolectric's application object serves as the Context.
        return new DefaultZNotificationBuilder().build(RuntimeEnvironment.getApplication(), zNotification, null, null);
    }
}
