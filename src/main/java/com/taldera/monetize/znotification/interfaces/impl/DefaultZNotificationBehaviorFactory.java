/*
 * Hands out a new DefaultZNotificationBehavior on every call and ignores both the context and the
 * notification.
 */
package com.taldera.monetize.znotification.interfaces.impl;

import android.content.Context;

import com.taldera.monetize.znotification.interfaces.IZNotificationBehavior;
import com.taldera.monetize.znotification.interfaces.IZNotificationBehaviorFactory;
import com.taldera.monetize.znotification.model.ZNotification;

public class DefaultZNotificationBehaviorFactory implements IZNotificationBehaviorFactory {

    /**
     * Nothing is cached, so each lookup gets its own object; the manager installs this factory as
     * its default.
     */
    @Override
    public IZNotificationBehavior get(Context context, ZNotification zNotification) {
        return new DefaultZNotificationBehavior();
    }
}
