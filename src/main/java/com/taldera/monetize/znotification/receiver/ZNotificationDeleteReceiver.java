/*
 * Handles the delete-receiver action: after the base class validates the intent and deletes the
 * stored notification, it reports a dismissal to the notification's behavior.
 */
package com.taldera.monetize.znotification.receiver;

import android.content.Context;

import com.taldera.monetize.znotification.interfaces.IZNotificationBehavior;
import com.taldera.monetize.znotification.model.ZNotification;

public class ZNotificationDeleteReceiver extends AbstractZNotificationReceiver {

  // INTENT ACTION //

  public static final String INTENT_ACTION = "com.taldera.monetize.znotification.receiver.ZNOTIFICATION_DELETE_RECEIVER";

  @Override
  protected String getIntentAction() {
    return INTENT_ACTION;
  }

  // BEHAVIOR //

  @Override
  protected boolean isDeleteZNotificationOnReceived() {
    // Returning true makes the base class call delete before the behavior is looked up, so
    // onZNotificationDismissed runs after the stored record's delete call.
    return true;
  }

  @Override
  protected void doReceiverFlow(Context context, ZNotification zNotification, IZNotificationBehavior zNotificationBehavior) {
    zNotificationBehavior.onZNotificationDismissed(zNotification);
  }

}
