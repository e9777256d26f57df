/*
 * Robolectric tests of the app's start-up screens. They build activities with Robolectric, use the
 * inherited next helper for the screen each step is expected to open, and use await for results
 * that depend on background work. The flows run from the launcher through the splash sign-in, the
 * phone and PIN form, welcome and tutorial to the main screen. Offline and retry paths are covered
 * too. Several tests point the static ResourceConstants hosts at local ports and put the old
 * values back in finally blocks, because those statics outlive a single test.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.fragment.CheckoutFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.HomeFragment;
import br.com.taldera.monetize.whitelabel.core.fragment.UserPageFragment;
import br.com.taldera.monetize.whitelabel.launcher.timboaforma.LauncherActivity;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void firstLaunchSignsTheDeviceInIdentifiesThePhoneByPinAndShowsWelcomeAndTheTutorial() {
		// The launcher finishes at once, and the splash it hands over to is taken up next.
		assertTrue(Robolectric.buildActivity(LauncherActivity.class).setup().get().isFinishing());
		SplashActivity splash = next(SplashActivity.class);

		// the device signs in; with no number from the network the phone form shows
		await(() -> splash.findViewById(R.id.subContainer1).getVisibility() == View.VISIBLE);
		// load() returns an account here, so the device sign-in completed before the form
		// appeared; the number is only set later, from the form.
		assertEquals("", AccountService.load().getMsisdn());

		// With lbSplashDDD and lbSplashPhone still empty, the confirm button answers with the
		// error toast checked below.
		splash.findViewById(R.id.button1).performClick();
		assertEquals(string(R.string.lb_splashdialog1_error1), ShadowToast.getTextOfLatestToast());

		((EditText) splash.findViewById(R.id.lbSplashDDD)).setText("11");
		((EditText) splash.findViewById(R.id.lbSplashPhone)).setText("999991234");
		// Once both fields are filled, the same button opens the PIN dialog, and its positive
		// button confirms the PIN.
		AlertDialog pin = pinDialog(splash.findViewById(R.id.button1));
		pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		WelcomeActivity welcome = next(WelcomeActivity.class);
		// Confirming the PIN stores the number typed into the form as the account's number, and
		// the welcome screen shows it in the shape Util.getMsisdnFormatted gives.
		assertEquals(MSISDN, AccountService.load().getMsisdn());
		assertEquals(Util.getMsisdnFormatted(MSISDN), ((TextView) welcome.findViewById(R.id.msisdn)).getText().toString());
		// notNow is driven by a raw ACTION_UP touch event at (0, 0) rather than performClick, and
		// that release moves the welcome screen on to the tutorial.
		welcome.findViewById(R.id.notNow).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		FirstRunActivity tutorial = next(FirstRunActivity.class);
		// Each of three taps on nextAction is followed by one second of main-looper time so
		// delayed page changes can run; after the third tap the main screen is expected.
		for (int page = 1; page <= 3; page++) {
			tutorial.getSupportFragmentManager().findFragmentById(R.id.fragment_first_run).getView().findViewById(R.id.nextAction).performClick();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		MainActivity main = next(MainActivity.class);
		assertTrue(shown(main) instanceof HomeFragment);
		// FIRST_RUN is read with a default of true, so the assertion fails both when the tutorial
		// left the flag set and when it never wrote it.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE)
				.getBoolean(Config.FIRST_RUN.getValue(), true));
	}

	@Test
	public void aReturningUserGoesStraightToTheMainScreen() {
		signedIn(MSISDN);

		// With an account already stored, a plain launch ends on the main screen.
		MainActivity main = launch();

		assertTrue(shown(main) instanceof HomeFragment);
	}

	@Test
	public void welcomeOpensTheCheckoutForANonSubscriberAndTheUserPageForASubscriber() {
		signedIn(MSISDN);
		// One Intent serves both launches: the second putExtra overwrites subscribed, so each
		// build sees its own value while msisdn stays the same.
		Intent welcome = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("msisdn", "11 99999-1234");

		Robolectric.buildActivity(WelcomeActivity.class, welcome.putExtra("subscribed", false)).setup().get().findViewById(R.id.goList).performClick();
		assertTrue(shown(next(MainActivity.class)) instanceof CheckoutFragment);

		Robolectric.buildActivity(WelcomeActivity.class, welcome.putExtra("subscribed", true)).setup().get().findViewById(R.id.goList).performClick();
		assertTrue(shown(next(MainActivity.class)) instanceof UserPageFragment);
	}

	@Test
	public void offlineTheSplashWaitsAndSignsInOnceItsRetryFindsTheNetworkBack() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(manager);
		// The active NetworkInfo is kept before it is cleared so the very same object can be put
		// back later; with null as the active network the app sees no connection.
		NetworkInfo online = manager.getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		Robolectric.buildActivity(LauncherActivity.class).setup();
		SplashActivity splash = next(SplashActivity.class);

		TextView spinner = splash.findViewById(R.id.spinnerText);
		// Offline, the splash shows the offline text in its spinner, and no account is stored, as
		// the null from load() shows.
		await(() -> string(R.string.lb_offline_text1).equals(spinner.getText().toString()));
		assertNull(AccountService.load());

		// Nothing else prods the splash after the network returns, so the form appearing shows
		// that its own retry noticed the change and signed in.
		network.setActiveNetworkInfo(online);
		await(() -> splash.findViewById(R.id.subContainer1).getVisibility() == View.VISIBLE);
		assertEquals("", AccountService.load().getMsisdn());
	}

	@Test
	public void theSigninScreenSignsTheStoredDeviceInAndGoesOnToTheTutorial() {
		// commit() writes the identifier synchronously, so it is in place before SigninActivity
		// starts and signs that device in.
		RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE).edit()
				.putString(Config.USER_IDENTIFIER.getValue(), "device-2").commit();

		Robolectric.buildActivity(SigninActivity.class).setup();

		next(FirstRunActivity.class);
		assertEquals("device-2", AccountService.load().getLogin());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE)
				.getBoolean(Config.FIRST_RUN.getValue(), true));
	}

	@Test
	public void theEnvironmentScreenShowsTheServerAndTheAppVersion() {
		EnvironmentActivity environment = Robolectric.buildActivity(EnvironmentActivity.class).setup().get();

		// The screen shows the current value of the static API_HOST.
		assertEquals(ResourceConstants.API_HOST, ((TextView) environment.findViewById(R.id.activity_environment_current_environment)).getText().toString());
		assertEquals("App Version: 2.7.8", ((TextView) environment.findViewById(R.id.activity_environment_app_version)).getText().toString());
	}

	@Test
	public void theSigninScreensRetryCountdownStopsWithTheScreenAndOnlyOneRunsOnceItIsBack() throws InterruptedException {
		// a device with no stored identifier: the server refuses the sign-in and the retry countdown runs
		ActivityController<SigninActivity> controller = Robolectric.buildActivity(SigninActivity.class).setup();
		SigninActivity signin = controller.get();
		View retry = signin.findViewById(R.id.containerRetry);

		// back before the sign-in answers: no countdown shows
		controller.pause().stop().restart().resume();
		assertEquals(View.GONE, retry.getVisibility());
		await(() -> retry.getVisibility() == View.VISIBLE);
		// signin.thread holds the running countdown; it is kept so the test can check that
		// stopping the screen ends it.
		Thread countdown = signin.thread;

		controller.pause().stop();
		// join waits at most 3000 ms, so a countdown that ignores the stop fails the next
		// assertion instead of hanging the test.
		countdown.join(3000);
		assertFalse(countdown.isAlive());

		controller.restart().resume();
		// The thread read just after resuming must give way to a newer countdown and then end, so
		// the earlier one does not keep counting next to the new one.
		Thread resumed = signin.thread;
		await(() -> signin.thread != resumed && retry.getVisibility() == View.VISIBLE);
		resumed.join(3000);
		assertFalse(resumed.isAlive());
		// Stopping again ends the last countdown so it does not run on after the test.
		controller.pause().stop();
	}

	@Test
	public void anEmptyAnswerFromTheHeaderGatewayShowsThePhoneFormAndOneToThePinValidationAsksForThePinAgain() throws IOException {
		// A local server on 8090 answers every path with status 200 and, through the length -1, no
		// body at all.
		HttpServer empty = HttpServer.create(new InetSocketAddress(8090), 0);
		empty.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		// Both hosts are static and shared with later tests, so they are saved here and restored
		// in finally.
		String headersHost = ResourceConstants.HEADERS_HOST, apiHost = ResourceConstants.API_HOST;
		// At first only the header gateway points at the empty server, so the splash gets an empty
		// answer and shows the phone form.
		ResourceConstants.HEADERS_HOST = "http://localhost:8090";
		try {
			Robolectric.buildActivity(LauncherActivity.class).setup();
			SplashActivity splash = next(SplashActivity.class);
			await(() -> splash.findViewById(R.id.subContainer1).getVisibility() == View.VISIBLE);

			((EditText) splash.findViewById(R.id.lbSplashDDD)).setText("11");
			((EditText) splash.findViewById(R.id.lbSplashPhone)).setText("999991234");
			AlertDialog pin = pinDialog(splash.findViewById(R.id.button1));
			// API_HOST is switched only once the PIN dialog is open, so the requests that opened
			// it still reach the usual host and only the validation after the positive button gets
			// the empty answer.
			ResourceConstants.API_HOST = "http://localhost:8090";
			pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			// The progress dialog closing means the validation has answered.
			await(() -> !splash.progress.isShowing());
			assertEquals(string(R.string.lb_pin_text_error_validating), ShadowToast.getTextOfLatestToast());
			// The latest dialog is showing and is not the progress dialog, so the PIN dialog is up
			// again for another attempt.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		} finally {
			ResourceConstants.HEADERS_HOST = headersHost;
			ResourceConstants.API_HOST = apiHost;
			empty.stop(0);
		}
	}

	@Test
	public void anUnreachableHeaderGatewayShowsThePhoneForm() {
		String headersHost = ResourceConstants.HEADERS_HOST;
		// No server is started on 8091 in this test, so the header request cannot connect, and the
		// splash still falls back to the phone form.
		ResourceConstants.HEADERS_HOST = "http://localhost:8091";
		try {
			Robolectric.buildActivity(LauncherActivity.class).setup();
			SplashActivity splash = next(SplashActivity.class);

			await(() -> splash.findViewById(R.id.subContainer1).getVisibility() == View.VISIBLE);
		} finally {
			ResourceConstants.HEADERS_HOST = headersHost;
		}
	}
}
