/*
 * Stores notifications through the inherited CRUD operations and turns each stored one into a
 * system alarm that broadcasts to ZNotificationReceiver. scheduleZNotifications loads every
 * record, and getZNotificationAlarmDate picks a fire time for each one; a record with no time left
 * is cancelled and deleted instead. The same PendingIntent is rebuilt from the notification for
 * both setting and cancelling, so those two paths must keep producing matching intents. Settings
 * and the alarm wrapper are loaded on first use and then cached in fields for the life of this
 * instance.
 */
package com.taldera.monetize.znotification.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taldera.monetize.znotification.dao.ZNotificationDAO;
import com.taldera.monetize.znotification.log.ZNotificationLog;
import com.taldera.monetize.znotification.model.DataResult;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.model.ZNotificationSettings;
import com.taldera.monetize.znotification.receiver.ZNotificationReceiver;
import com.taldera.monetize.znotification.service.android.AlarmManagerService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ZNotificationService extends CrudService<ZNotification> {
	private AlarmManagerService alarmManagerService;
	/**
	 * Caches the first settings row; it stays null while none is stored, so the lookup is repeated
	 * on each call until one exists.
	 */
	private ZNotificationSettings notificationSettings;
	
	public ZNotificationService(Context context) {
		super(new ZNotificationDAO(context));
	}
	
	@Override
	public DataResult<ZNotification> create(ZNotification object) {
		setSmallIconId(object);
		return super.create(object);
	}
	
	@Override
	public DataResult<ZNotification> update(ZNotification object) {
		setSmallIconId(object);
		return super.update(object);
	}
	
	/**
	 * A null or zero icon id counts as unset and is replaced by the settings' default. With no
	 * stored settings the object is left as it is. This runs before both create and update, so
	 * stored rows carry an icon whenever settings exist.
	 */
	protected void setSmallIconId(ZNotification znotification) {
		if((znotification.getSmallIconId() == null || znotification.getSmallIconId().intValue() == 0) 
		&& 	getZNotificationSettings() != null) {
			znotification.setSmallIconId(getZNotificationSettings().getSmallIconId());
		}
	}
	
	public void scheduleZNotifications() {
		ZNotificationLog.v("ZNotificationService.scheduleZNotifications");
		DataResult<ZNotification> result = retrieveAll();
		// On a failed read nothing is scheduled and only an error is logged.
		if(result.isNotOk()) {
			ZNotificationLog.e("ZNotificationService.scheduleZNotifications: " + result.getMessage());
		} else {
			for (ZNotification znotification : result.getQueryResult()) {
				scheduleZNotificationAlarm(znotification);
			}
		}
	}
	
	public void scheduleZNotificationAlarm(ZNotification znotification) {
		ZNotificationLog.v("ZNotificationService.scheduleZNotificationAlarm(ZNotification)");
		
		Date alarmCalendar = getZNotificationAlarmDate(znotification, Calendar.getInstance());
		// A null date means both the time and its tolerance have passed, so the record is dropped
		// rather than scheduled.
		if(alarmCalendar == null) {
			ZNotificationLog.v("ZNotificationService.scheduleZNotificationAlarm(ZNotification)" + " - " + "alarmCalendar: null");
			cancelAndDeleteZNotification(znotification);
		} else {
			// The PendingIntent uses FLAG_CANCEL_CURRENT, so rescheduling the same notification
			// supersedes its earlier alarm.
			getAlarmManagerService().set(alarmCalendar.getTime(), getPendingIntent(znotification));
		}
	}
	
	/**
	 * Returns the stored time if it is still ahead of currentDate. If that time has passed but the
	 * tolerance has not, it returns currentDate so the alarm fires at once; otherwise it returns
	 * null. Example with dateTime 10:00 and tolerance 10:30: at 09:50 it returns 10:00, at 10:15
	 * it returns 10:15, and at 10:40 it returns null. Both comparisons are strict, so a time equal
	 * to currentDate counts as passed.
	 */
	protected Date getZNotificationAlarmDate(ZNotification znotification, Calendar currentDate) {
		Calendar znotificationDateTimeCalendar = Calendar.getInstance();
		znotificationDateTimeCalendar.setTime(znotification.getDateTime());
		
		Date alarmCalendar = null;
		if(znotificationDateTimeCalendar.after(currentDate)){
			alarmCalendar = znotificationDateTimeCalendar.getTime();
		} else {
			Calendar znotificationDateTimeToleranceCalendar = Calendar.getInstance();
			znotificationDateTimeToleranceCalendar.setTime(znotification.getDateTimeTolerance());
			if(znotificationDateTimeToleranceCalendar.after(currentDate)) {
				alarmCalendar = currentDate.getTime();
			}
		}
		return alarmCalendar;
	}

	/**
	 * Does nothing when the read fails or finds no rows.
	 */
	public void cancelAndDeleteAllZNotifications() {
		DataResult<ZNotification> zNotificationResultFind = retrieveAll();
		if(zNotificationResultFind.isOkAndNotEmpty()) {
			List<ZNotification> znotifications = zNotificationResultFind.getQueryResult();
			for (ZNotification znotification : znotifications) {
				cancelAndDeleteZNotification(znotification);
			}
		}
	}
	
	/**
	 * The alarm is cancelled before the row is deleted. The PendingIntent is built from the
	 * in-memory object alone, so the order does not depend on the row still existing.
	 */
	public void cancelAndDeleteZNotification(ZNotification znotification) {
		ZNotificationLog.v("ZNotificationService.cancelAndDeleteZNotification(ZNotification)");
		cancelZNotificationAlarm(znotification);
		delete(znotification);
	}
	
	protected void cancelZNotificationAlarm(ZNotification znotification) {
		getAlarmManagerService().cancel(getPendingIntent(znotification));
	}
	
	/**
	 * The notification id serves as the request code. This keeps the alarms of different
	 * notifications apart, because their intents differ only in an extra, and extras are ignored
	 * when PendingIntents are matched.
	 */
	protected PendingIntent getPendingIntent(ZNotification znotification) {
		return PendingIntent.getBroadcast(
									getContext(), 
									znotification.getId(), 
									getZNotificationReceiverIntent(znotification,getZNotificationSettings()), 
									PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	protected Intent getZNotificationReceiverIntent(ZNotification znotification, ZNotificationSettings settings) {
		Intent intent = new Intent(getContext(), ZNotificationReceiver.class);
		intent.setAction(ZNotificationReceiver.INTENT_ACTION);
		// The type falls back to the app's own package when no settings are stored. Because the
		// type takes part in intent matching, it must resolve the same way when the alarm is later
		// cancelled.
		intent.setType(settings != null ? settings.getPackageName() : getContext().getPackageName());
		intent.putExtra(ZNotificationReceiver.INTENT_EXTRA_NOTIFICATION_ID, znotification.getId());
		return intent;
	}
	
	public DataResult<ZNotification> retrieveById(Integer id) {
		return ((ZNotificationDAO)getDAO()).retrieveById(id);
	}
	
	public List<ZNotification> parseListFromJson(String jsonZNotification) {
		return ((ZNotificationDAO)getDAO()).parseListFromJson(jsonZNotification);
	}
	
	public ZNotification parseFromJson(String jsonZNotification) {
		return ((ZNotificationDAO)getDAO()).parseFromJson(jsonZNotification);
	}
	
	public String parseToJson(ZNotification znotification) {
		return ((ZNotificationDAO)getDAO()).parseToJson(znotification);
	}
	
	/**
	 * Returns the largest non-null offset, floored at zero. For example, offsets of 5, null and 12
	 * give 12, while an empty list or only negative offsets give 0.
	 */
	public Long getMaxNotificationOffset(List<ZNotification> znotifications) {
		Long maxZNotificationOffset = 0L;
		for(ZNotification znotification: znotifications) {
			if(znotification.getOffset() != null &&  znotification.getOffset() > maxZNotificationOffset) {
				maxZNotificationOffset = znotification.getOffset();
			}
		}
		return maxZNotificationOffset;
	}
	
	/**
	 * Scans every row in order and returns the first whose external id equals the argument. A null
	 * argument returns null without reading anything.
	 */
	public ZNotification retrieveByExternalId(String externalId) {
		if(externalId != null) {
			DataResult<ZNotification> result = retrieveAll();
			for(ZNotification notification: result.getQueryResult()){
				if(externalId.equals(notification.getExternalId())) {
					return notification;
				}
			}
		}
		return null;
	}
	
	/**
	 * True only when the current time is strictly after the tolerance time; the stored dateTime is
	 * not consulted.
	 */
	public boolean isZNotificationExpired(ZNotification znotification) {
		Calendar notificationDataTimeTolerance = Calendar.getInstance();
		notificationDataTimeTolerance.setTime(znotification.getDateTimeTolerance());
		return Calendar.getInstance().after(notificationDataTimeTolerance);
	}
	
	/**
	 * Takes the first row from a new ZNotificationSettingsService built on this service's context.
	 */
	protected ZNotificationSettings getZNotificationSettings() {
		if(notificationSettings == null) {
			ZNotificationSettingsService notificationSettingsService = new ZNotificationSettingsService(getContext());
			DataResult<ZNotificationSettings> settingsResult = notificationSettingsService.retrieveAll();
			if(settingsResult.isOkAndNotEmpty()) {
				 notificationSettings = settingsResult.getQueryResult().get(0);
			}
		}
		return notificationSettings;
	}
	
	/**
	 * Created once on first use and reused afterwards.
	 */
	protected AlarmManagerService getAlarmManagerService() {
		if(alarmManagerService == null) {
			alarmManagerService = new AlarmManagerService(getContext());
		}
		return alarmManagerService;
	}
}
