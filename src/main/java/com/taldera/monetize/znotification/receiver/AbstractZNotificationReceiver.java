/*
 * Base for broadcast receivers that react to a notification event. It checks the intent, loads the
 * stored notification by the id in its extras, optionally deletes it, and finds its behavior
 * through the settings service. It then hands all three to the subclass. Subclasses supply the
 * expected action, whether to delete, and the final step. Each failed check logs at verbose level
 * and returns quietly. Services are created fresh on each call.
 */
package com.taldera.monetize.znotification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taldera.monetize.znotification.interfaces.IZNotificationBehavior;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.DataResult;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.model.ZNotificationSettings;
import com.taldera.monetize.znotification.service.ZNotificationService;
import com.taldera.monetize.znotification.service.ZNotificationSettingsService;

/**
 * @see BroadcastReceiver
 */
public abstract class AbstractZNotificationReceiver extends BroadcastReceiver {

  // NOTIFICATION ID EXTRA //

  public static final String INTENT_EXTRA_NOTIFICATION_ID = "notificationId";

  // BEHAVIOR //

  @Override
  public void onReceive(Context context, Intent intent) {
    // Checks run left to right, so a null intent or missing extras stops before action and type
    // are read; the type check also loads settings.
    if (intent == null || intent.getExtras() == null || !isIntentActionValid(intent) || !isIntentTypeValid(context, intent)) {
      ZNotificationLog.v("ZNotificationReceiver.onReceive(Context, Intent) - intent: " + intent);
      return;
    }

    Integer notificationId = getIntentExtraNotificationId(intent);
    // Bundle.getInt returns 0 for a missing key, so 0 is treated as no id, and so is null after a
    // caught exception.
    if (notificationId == null || notificationId == 0) {
      ZNotificationLog.v("ZNotificationReceiver.onReceive(Context, Intent) - notificationId: " + notificationId);
      return;
    }

    ZNotification zNotification = getZNotificationById(context, notificationId);
    if (zNotification == null) {
      ZNotificationLog.v("ZNotificationReceiver.onReceive(Context, Intent) - notification: " + notificationId);
      return;
    }

    // Deletion happens before the behavior is looked up, so a notification with no behavior is
    // still deleted when the subclass asks for deletion.
    if (isDeleteZNotificationOnReceived()) {
      deleteZNotification(context, zNotification);
    }

    IZNotificationBehavior zNotificationBehavior = getZNotificationBehavior(context, zNotification);
    if (zNotificationBehavior == null) {
      ZNotificationLog.v("ZNotificationReceiver.onReceive(Context, Intent) - notificationBehavior: " + notificationId);
      return;
    }

    doReceiverFlow(context, zNotification, zNotificationBehavior);
  }

  // GENERAL HELPER METHODS //

  protected boolean isIntentActionValid(Intent intent) {
    // A null action from the subclass makes every intent invalid.
    return getIntentAction() != null && getIntentAction().equals(intent.getAction());
  }

  protected boolean isIntentTypeValid(Context context, Intent intent) {
    // The intent type must equal the configured package name; with no settings the name is null
    // and the check fails.
    return !TextUtils.isEmpty(intent.getType()) && intent.getType().equals(getPackageName(context));
  }

  protected String getPackageName(Context context) {
    ZNotificationSettings zNotificationSettings = getZNotificationSettingsService(context).getZNotificationSettings();
    return zNotificationSettings == null ? null : zNotificationSettings.getPackageName();
  }

  protected Integer getIntentExtraNotificationId(Intent intent) {
    Integer notificationId = null;
    try {
      // Any exception while reading the extra is logged and leaves the id null, which onReceive
      // then rejects.
      notificationId = intent.getExtras().getInt(INTENT_EXTRA_NOTIFICATION_ID);
    } catch (Exception e) {
      ZNotificationLog.e("ZNotificationReceiver.getIntentExtraNotificationId(Intent)", e);
    }
    return notificationId;
  }

  // HELPER METHODS WRAPPERS //

  protected ZNotificationSettingsService getZNotificationSettingsService(Context context) {
    return new ZNotificationSettingsService(context);
  }

  protected ZNotification getZNotificationById(Context context, Integer notificationId) {
    DataResult<ZNotification> retrieveZNotification = new ZNotificationService(context).retrieveById(notificationId);
    // Takes the first row only when retrieval succeeded with results; failure or an empty list
    // gives null.
    return retrieveZNotification.isOkAndNotEmpty() ? retrieveZNotification.getQueryResult().get(0) : null;
  }

  protected void deleteZNotification(Context context, ZNotification zNotification) {
    new ZNotificationService(context).delete(zNotification);
  }

  protected IZNotificationBehavior getZNotificationBehavior(Context context, ZNotification zNotification) {
    return getZNotificationSettingsService(context).getZNotificationBehavior(zNotification);
  }

  // MUST BE IMPLEMENTED BY THE SUBCLASSES //

  protected abstract String getIntentAction();

  protected abstract boolean isDeleteZNotificationOnReceived();

  protected abstract void doReceiverFlow(Context context, ZNotification zNotification, IZNotificationBehavior zNotificationBehavior);

}
