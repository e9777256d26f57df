/*
 * On any broadcast it receives, loads the first stored settings record. When one exists, it starts
 * the account's periodic sync and then schedules stored notifications. The intent itself is never
 * inspected.
 */
package com.taldera.monetize.znotification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldera.monetize.znotification.account.exception.AccountNotFoundException;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.DataResult;
import com.taldera.monetize.znotification.model.ZNotificationSettings;
import com.taldera.monetize.znotification.service.AccountService;
import com.taldera.monetize.znotification.service.ZNotificationService;
import com.taldera.monetize.znotification.service.ZNotificationSettingsService;

/**
 * @see BroadcastReceiver
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    ZNotificationSettings zNotificationSettings = getZNotificationSettings(context);
    if (zNotificationSettings == null) {
      ZNotificationLog.v("BootBroadcastReceiver.onReceive(Context, Intent): settings: " + zNotificationSettings);
      return;
    }

    // Sync and scheduling are independent: a missing account is caught and logged inside
    // startAccountPeriodicSync, so scheduling still runs.
    startAccountPeriodicSync(context, zNotificationSettings);
    scheduleZNotifications(context);
  }

  // HELPER METHODS //

  protected ZNotificationSettings getZNotificationSettings(Context context) {
    DataResult<ZNotificationSettings> retrieveSettings = new ZNotificationSettingsService(context).retrieveAll();
    // Takes the first row only when retrieval is ok and non-empty; otherwise it returns null,
    // which stops onReceive before sync or scheduling.
    return retrieveSettings.isOkAndNotEmpty() ? retrieveSettings.getQueryResult().get(0) : null;
  }

  protected void startAccountPeriodicSync(Context context, ZNotificationSettings zNotificationSettings) {
    try {
      new AccountService(context, zNotificationSettings).startPeriodicSync();
    } catch (AccountNotFoundException e) {
      ZNotificationLog.e("BootBroadcastReceiver.startAccountPeriodicSync", e);
    }
  }

  protected void scheduleZNotifications(Context context) {
    new ZNotificationService(context).scheduleZNotifications();
  }

}
