/*
 * Thin wrapper over the system AlarmManager that looks the manager up from the stored context on
 * each call.
 */
package com.taldera.monetize.znotification.service.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class AlarmManagerService {

	private final Context context;
	
	public AlarmManagerService(Context context) {
		this.context = context;
	}
	
	protected AlarmManager getAlarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);	
	}
	
	public void cancel(PendingIntent pendingIntent) {
		getAlarmManager().cancel(pendingIntent);
	}

	/**
	 * RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device when the alarm
	 * fires. An alarm with an equal PendingIntent replaces the earlier one.
	 */
	public void set(long timeInMillis, PendingIntent pendingIntent) {
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
	}
}
