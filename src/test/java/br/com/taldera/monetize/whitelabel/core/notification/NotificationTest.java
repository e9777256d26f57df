package br.com.taldera.monetize.whitelabel.core.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.taldera.monetize.whitelabel.core.activity.AppTest;
import br.com.taldera.monetize.whitelabel.core.activity.GenericScreenManager;
import br.com.taldera.monetize.whitelabel.core.activity.MainActivity;
import br.com.taldera.monetize.whitelabel.core.activity.ViewContentActivity;
import br.com.taldera.monetize.whitelabel.launcher.timboaforma.LauncherActivity;
import br.com.taldera.monetize.whitelabel.launcher.timboaforma.NotificationService;
import br.com.taldera.monetize.whitelabel.launcher.timboaforma.R;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;
import br.com.taldera.monetize.whitelabel.sdk.services.ScheduleService;

import com.taldera.monetize.znotification.db.DBHelper;
import com.taldera.monetize.znotification.model.ZNotification;
import com.taldera.monetize.znotification.model.enumerate.ZNotificationProfile;
import com.taldera.monetize.znotification.model.enumerate.ZNotificationType;
import com.taldera.monetize.znotification.receiver.ZNotificationReceiver;
import com.taldera.monetize.znotification.service.ZNotificationService;
import com.taldera.monetize.znotification.service.ZNotificationSettingsService;
import com.taldera.monetize.znotification.service.android.ZNotificationSyncService;
import com.taldera.monetize.znotification.view.SampleActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The push notifications: the main screen starts the library, whose sync, alarms and notifications run in the app. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {

	private Application app;
	private ZNotificationService notifications;
	private ShadowAlarmManager alarmManager;
	private ShadowNotificationManager notificationManager;

	/** A signed-in user reaches the main screen, then the system runs the sync adapter the library registered. */
	@Before
	public void startAndSync() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the library keeps its database, its manager and its sync adapter in statics, which outlive an earlier test's application
		for (Field field : new Field[] {DBHelper.class.getDeclaredField("instance"), MWLNotificationService.class.getDeclaredField("manager"),
				ZNotificationSyncService.class.getDeclaredField("zNotificationSyncAdapter")}) {
			field.setAccessible(true);
			field.set(null, null);
		}
		new NotificationService(app).init();
		notifications = new ZNotificationService(app);
		alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notificationManager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		signedIn(MSISDN);
		homeList(launch());
		ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the SyncManager binds the adapter's service and starts a sync
		ISyncAdapter.Stub.asInterface(Robolectric.buildService(ZNotificationSyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter")))
				.startSync(null, string(R.string.notification_timboaforma_content_authority), account(), new Bundle());
		await(() -> interactions(InteractionType.NOTIFICATION_RECEIVED) == 3);
	}

	private static Account account() {
		return new Account(string(R.string.notification_timboaforma_account_username), string(R.string.notification_timboaforma_account_type));
	}

	private static int interactions(InteractionType type) {
		return ScheduleService.findByInteractionType(type.getIntTyped()).size();
	}

	private ZNotification stored(String externalId) {
		return notifications.retrieveByExternalId(externalId);
	}

	/** The alarms of the stored notifications. */
	private List<ScheduledAlarm> alarms() {
		return alarmManager.getScheduledAlarms().stream().filter(alarm -> ZNotificationReceiver.class.getName()
				.equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())).collect(Collectors.toList());
	}

	private Notification fire(String externalId) {
		int id = stored(externalId).getId();
		for (ScheduledAlarm alarm : alarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == id) {
				alarmManager.fireAlarm(alarm);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return notificationManager.getNotification(id);
	}

	private static void send(PendingIntent intent) throws PendingIntent.CanceledException {
		intent.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMainScreenStartsTheLibraryAndItsSyncStoresTheFeedAndSetsItsAlarms() {
		assertArrayEquals(new Account[] {account()}, AccountManager.get(app).getAccountsByType(account().type));
		assertEquals(1, ContentResolver.getPeriodicSyncs(account(), string(R.string.notification_timboaforma_content_authority)).size());
		assertEquals(3L, (long) new ZNotificationSettingsService(app).getZNotificationSettings().getOffset());
		assertTrue(stored("n-1").isReadyToShow() && stored("n-1").getContentPictureData() != null && stored("n-2").getLargeIconData() != null);
		List<ScheduledAlarm> alarms = alarms();
		assertEquals(3, alarms.size());
		assertTrue(alarms.stream().anyMatch(alarm -> alarm.triggerAtTime == stored("n-3").getDateTime().getTime()));
	}

	@Test
	public void theAlarmShowsTheNotificationOnlyForAnAllowedProfile() {
		ZNotification forSubscribers = stored("n-2");
		forSubscribers.setProfile(ZNotificationProfile.SUBSCRIBED.getValue());
		notifications.update(forSubscribers);

		Bundle shown = fire("n-1").extras;
		assertEquals("Dica do dia|Beba água antes do treino.|Boa Forma", shown.getCharSequence(Notification.EXTRA_TITLE) + "|"
				+ shown.getCharSequence(Notification.EXTRA_TEXT) + "|" + shown.getCharSequence(Notification.EXTRA_SUB_TEXT));
		assertTrue(shown.containsKey(Notification.EXTRA_PICTURE));
		assertNull(fire("n-2"));
		assertEquals(1, notificationManager.size());
		assertEquals(1, interactions(InteractionType.NOTIFICATION_SHOWED));
	}

	@Test
	public void tappingOpensTheLinkTheContentOrTheApp() throws Exception {
		ZNotification openApp = stored("n-3");
		openApp.setType(ZNotificationType.OPEN_APP.getValue());
		notifications.update(openApp);

		send(fire("n-1").contentIntent);
		WebView page = next(GenericScreenManager.class).findViewById(br.com.taldera.monetize.whitelabel.core.R.id.webView1);
		assertEquals("http://localhost:8089/pages/dicas?msisdn=" + MSISDN, shadowOf(page).getLastLoadedUrl());
		send(fire("n-2").contentIntent);
		next(MainActivity.class);
		assertEquals("c-html-1", next(ViewContentActivity.class).getIntent().getStringExtra("external_id"));
		send(fire("n-3").contentIntent);
		next(LauncherActivity.class);
		assertTrue(notifications.retrieveAll().getQueryResult().isEmpty());
		assertEquals(3, interactions(InteractionType.NOTIFICATION_CLICKED));
	}

	@Test
	public void dismissingRecordsTheInteractionAndABootReArmsTheAlarmsLeft() throws Exception {
		send(fire("n-1").deleteIntent);
		assertNull(stored("n-1"));
		List<Schedule> dismissed = ScheduleService.findByInteractionType(InteractionType.NOTIFICATION_DISMISSED.getIntTyped());
		assertEquals("n-1", dismissed.get(0).getExternalId());

		for (ScheduledAlarm alarm : alarms()) { // the device restarts: its alarms are gone
			((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		}
		assertTrue(alarms().isEmpty());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, alarms().size());
	}

	@Test
	public void theSampleScreenCreatesListsShowsAndDeletesANotification() {
		SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) sample.findViewById(android.R.id.content)).getChildAt(0);

		buttons.getChildAt(2).performClick(); // Create
		buttons.getChildAt(3).performClick(); // Retrieve
		assertTrue(ShadowToast.getTextOfLatestToast().contains("id: " + stored("EXTERNAL_ID").getId() + "\n"));
		buttons.getChildAt(1).performClick(); // Schedule
		assertEquals("Content Title", fire("EXTERNAL_ID").extras.getCharSequence(Notification.EXTRA_TITLE));

		buttons.getChildAt(5).performClick(); // Delete
		buttons.getChildAt(3).performClick();
		assertEquals("list notifications:\n", ShadowToast.getTextOfLatestToast());
	}
}
