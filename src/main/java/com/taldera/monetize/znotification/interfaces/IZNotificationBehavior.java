/*
 * Defines the callbacks a notification's behaviour object answers: a yes-or-no gate on whether the
 * notification may be displayed, plus hooks for its received, shown, clicked, dismissed and
 * expired events. Extending Serializable lets implementations be serialized.
 */
package com.taldera.monetize.znotification.interfaces;

import com.taldera.monetize.znotification.model.ZNotification;

import java.io.Serializable;

public interface IZNotificationBehavior extends Serializable {

    boolean canShowZNotification(ZNotification zNotification);

    void onZNotificationReceived(ZNotification zNotification);

    void onZNotificationShowed(ZNotification zNotification);

    void onZNotificationClicked(ZNotification zNotification);

    void onZNotificationDismissed(ZNotification zNotification);

    void onZNotificationExpired(ZNotification zNotification);
}
