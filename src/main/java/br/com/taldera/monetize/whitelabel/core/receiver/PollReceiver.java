/*
 * Re-arms all four repeating sync alarms on any broadcast it receives, whatever the action. Each
 * schedule call replaces an earlier alarm of the same kind through FLAG_CANCEL_CURRENT.
 */
package br.com.taldera.monetize.whitelabel.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.taldera.monetize.whitelabel.sdk.utils.Logger;

public class PollReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Broadcast Received, now scheduling services...");
        AlarmReceiver.scheduleContentList(context);
        AlarmReceiver.scheduleInteractions(context);
        AlarmReceiver.scheduleSignin(context);
        AlarmReceiver.scheduleAnalytics(context);
    }
}
