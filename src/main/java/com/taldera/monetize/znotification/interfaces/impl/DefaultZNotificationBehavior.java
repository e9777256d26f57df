/*
 * Supplies a behaviour that does nothing: it allows every notification and, for each lifecycle
 * event, only writes a verbose log line with the notification's id.
 */
package com.taldera.monetize.znotification.interfaces.impl;

import com.taldera.monetize.znotification.interfaces.IZNotificationBehavior;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.ZNotification;

public class DefaultZNotificationBehavior implements IZNotificationBehavior {

    /**
     * Always allows display; zNotification must be non-null, because its id is read for the log
     * message, and the same holds for every callback below.
     */
    @Override
    public boolean canShowZNotification(ZNotification zNotification) {
        ZNotificationLog.v("DefaultZNotificationBehavior.canShowZNotification - id: " + zNotification.getId());
        return true;
    }

    /**
     * None of the event callbacks has any effect beyond the log line.
     */
    @Override
    public void onZNotificationReceived(ZNotification zNotification) {
        ZNotificationLog.v("DefaultZNotificationBehavior.onZNotificationReceived - id: " + zNotification.getId());
    }

    @Override
    public void onZNotificationShowed(ZNotification zNotification) {
        ZNotificationLog.v("DefaultZNotificationBehavior.onZNotificationShowed - id: " + zNotification.getId());
    }

    @Override
    public void onZNotificationClicked(ZNotification zNotification) {
        ZNotificationLog.v("DefaultZNotificationBehavior.onZNotificationClicked - id: " + zNotification.getId());

    }

    @Override
    public void onZNotificationDismissed(ZNotification zNotification) {
        ZNotificationLog.v("DefaultZNotificationBehavior.onZNotificationDismissed - id: " + zNotification.getId());
    }

    @Override
    public void onZNotificationExpired(ZNotification zNotification) {
        ZNotificationLog.v("DefaultZNotificationBehavior.onZNotificationExpired - id: " + zNotification.getId());
    }
}
