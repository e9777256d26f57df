/*
 * Robolectric tests of sending recorded interactions and analytics to the back end. One test
 * drives the main screen's sync menu item after a content view and a favourite, and waits for
 * every pending row to go. Another holds back the AsyncTask requests of an interactions broadcast,
 * runs them around the back end stopping, and checks that the failed ones stay. The last fires the
 * alarms a boot sets before any sign-in.
 */
package br.com.taldera.monetize.whitelabel.core.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.AppTest;
import br.com.taldera.monetize.whitelabel.core.activity.MainActivity;
import br.com.taldera.monetize.whitelabel.core.activity.ViewContentActivity;
import br.com.taldera.monetize.whitelabel.core.util.WebAppInterface;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.AnalyticsService;
import br.com.taldera.monetize.whitelabel.sdk.services.ScheduleService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest extends AppTest {

	/**
	 * Int codes of the interaction types, in the form ScheduleService looks them up by.
	 */
	private static final int VIEW = InteractionType.VIEW_CONTENT.getIntTyped(), FAVORITE = InteractionType.FAVORITE.getIntTyped(),
			ANSWER = InteractionType.ANSWER.getIntTyped();

	@Test
	public void theMainScreenSyncSendsThePendingInteractionsAndAnalytics() {
		signedIn(MSISDN);
		MainActivity main = launch();
		tap(homeList(main), "c-html-1");
		// Opening c-html-1 from the home list records a view, and the viewer's JavaScript bridge
		// named Android then records a favourite.
		ViewContentActivity viewer = next(ViewContentActivity.class);
		((WebAppInterface) shadowOf((WebView) viewer.findViewById(R.id.webContent)).getJavascriptInterface("Android")).handleFavorite("c-html-1");
		assertEquals(1, ScheduleService.findByInteractionType(VIEW).size());
		assertEquals(1, ScheduleService.findByInteractionType(FAVORITE).size());
		assertFalse(AnalyticsService.findAll().isEmpty());

		// The sync menu item sends all three kinds, and await holds until none is left pending.
		shadowOf(main).clickMenuItem(R.id.action_sync);
		await(() -> ScheduleService.findByInteractionType(VIEW).isEmpty() && ScheduleService.findByInteractionType(FAVORITE).isEmpty()
				&& AnalyticsService.findAll().isEmpty());

		// the back end counted the view: a new sign-in answers it
		signedIn(MSISDN);
		assertEquals(1, AccountService.load().getTotalAccess());
	}

	@Test
	public void theUnfavouritesAndAnswersWhoseRequestFailedStayForTheNextSync() {
		signedIn(MSISDN);
		// Each pass adds an unfavourite of id and an answer to c-question-1 valued a-id. That
		// makes four rows: unfavourites of c-html-1 and c-question-1, and answers a-c-html-1 and
		// a-c-question-1.
		for (String id : new String[] {"c-html-1", "c-question-1"}) {
			Schedule unfavourite = new Schedule(), answer = new Schedule();
			unfavourite.setExternalId(id);
			unfavourite.setInteractionType(FAVORITE);
			unfavourite.setActionDelete();
			answer.setExternalId("c-question-1");
			answer.setInteractionType(ANSWER);
			answer.setValue("a-" + id);
			answer.setActionInsert();
			ScheduleService.handleScheduleList(unfavourite);
			ScheduleService.handleScheduleList(answer);
		}
		List<Runnable> requests = new ArrayList<>();
		// Pending AsyncTasks go into requests instead of running, so the test decides when and in
		// what order each request reaches the back end.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		Application app = RuntimeEnvironment.getApplication();
		// An explicit broadcast with RECEIVER_INTERACTIONS makes AlarmReceiver queue requests for
		// the pending rows.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction(AlarmReceiver.RECEIVER_INTERACTIONS));
		ShadowLooper.idleMainLooper();
		assertEquals(4, requests.size()); // the two unfavourites, then the two answers

		// the first of each reaches the back end, which then goes away
		requests.get(0).run();
		requests.get(2).run();
		backEnd.stop();
		// Requests 1 and 3, the c-question-1 unfavourite and the a-c-question-1 answer, now run
		// with the back end gone.
		requests.get(1).run();
		requests.get(3).run();
		// Idling lets the requests' results be applied on the main thread.
		ShadowLooper.idleMainLooper();
		assertEquals("c-question-1", ScheduleService.findByInteractionType(FAVORITE).get(0).getExternalId());
		assertEquals("a-c-question-1", ScheduleService.findByInteractionType(ANSWER).get(0).getValue());
		// Exactly the two failed rows remain.
		assertEquals(2, ScheduleService.findByInteractionType(FAVORITE).size() + ScheduleService.findByInteractionType(ANSWER).size());
	}

	@Test
	public void theAlarmsABootSetsBeforeAnySignInDoNothing() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The boot sets four alarms in all, counted over every receiver.
		assertEquals(4, alarmManager.getScheduledAlarms().size());
		for (ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
			alarmManager.fireAlarm(alarm);
		}
		ShadowLooper.idleMainLooper();
		// With no sign-in before, firing them still leaves no account stored.
		assertNull(AccountService.load());
	}
}
