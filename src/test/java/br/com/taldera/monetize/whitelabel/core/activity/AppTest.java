package br.com.taldera.monetize.whitelabel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.rest.HttpSignin;
import br.com.taldera.monetize.whitelabel.launcher.timboaforma.LauncherActivity;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;

import backend.BackEnd;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the tests that run the app's screens against the replacement back end: it starts the back end, waits for
 * its answers while running the main looper, and follows the activities the app starts.
 */
public abstract class AppTest {

	/**
	 * 55 + area code 11 + 999991234.
	 */
	public static final String MSISDN = "5511999991234";

	protected BackEnd backEnd;

	@Before
	public void startBackEnd() throws IOException {
		// Port 8089 is the one API_HOST and HEADERS_HOST point at.
		backEnd = BackEnd.start(8089);
	}

	@After
	public void stopBackEnd() {
		backEnd.stop();
	}

	/** Runs the main looper, moving its clock on, until the condition holds. */
	public static void await(BooleanSupplier condition) {
		// The deadline uses wall-clock time, 20 s, not the looper's clock.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Each pass moves the main looper 100 ms on, so posted and delayed work can run.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// Parks 5,000,000 ns (5 ms) so the back end's threads can answer between passes.
			LockSupport.parkNanos(5000000);
		}
	}

	/** The next activity the app starts, created and resumed with the intent it was started with. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so each call sees the next start.
		// The array lets the lambda hand the intent out.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** A device that signed in with this number on an earlier start and saw the tutorial. */
	public static void signedIn(String msisdn) {
		// Sets a device identifier and clears FIRST_RUN, so the launch skips the first-run path.
		RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE).edit()
				.putString(Config.USER_IDENTIFIER.getValue(), "device-1").putBoolean(Config.FIRST_RUN.getValue(), false).commit();
		AccountInfo[] account = new AccountInfo[1];
		HttpSignin signin = new HttpSignin(new OnHttpTaskCompleted<AccountInfo>() {
			@Override
			public void onSuccess(Response<AccountInfo> response) {
				account[0] = response.getBody();
			}
		});
		// A real sign-in against the back end. msisdn may be null, for a line without a number.
		signin.execute(AsyncRequest.req(signin.reqPost("device-1", msisdn, null)));
		await(() -> account[0] != null);
		AccountService.save(account[0]);
	}

	/** Starts the app from its icon and follows it to the main screen. */
	public static MainActivity launch() {
		// The launcher leads to the splash screen, which leads to the main screen. Each is
		// followed in that order.
		Robolectric.buildActivity(LauncherActivity.class).setup();
		next(SplashActivity.class);
		return next(MainActivity.class);
	}

	/** The screen shown in the main screen's content_frame. */
	public static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The list of the home tab shown, once it has contents. */
	public static ListView homeList(MainActivity main) {
		// Waits until the list exists and its adapter has rows, since contents arrive from the
		// back end.
		await(() -> main.findViewById(R.id.lb_mix_list) != null && ((ListView) main.findViewById(R.id.lb_mix_list)).getAdapter() != null
				&& !((ListView) main.findViewById(R.id.lb_mix_list)).getAdapter().isEmpty());
		return main.findViewById(R.id.lb_mix_list);
	}

	/** Taps the row of this content. */
	public static void tap(ListView list, String externalId) {
		// There is no break, so every row with this id is clicked. If none matches, nothing
		// happens.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Content) list.getAdapter().getItem(i)).getExternalId().equals(externalId)) {
				// Passes the position as the id as well.
				list.performItemClick(null, i, i);
			}
		}
	}

	/** The address the page at this address links to, as a tap on its link would open. */
	public static String link(String page) throws IOException {
		try (Scanner scanner = new Scanner(new URL(page).openStream(), "UTF-8")) {
			// The "\A" delimiter reads the whole page as one token. The first href is taken.
			Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(scanner.useDelimiter("\\A").next());
			assertTrue(href.find());
			return href.group(1);
		}
	}

	/** Taps the form's send button and enters the PIN the back end sent in the dialog that asks for it. */
	public AlertDialog pinDialog(View send) {
		send.performClick();
		// ProgressDialog is itself an AlertDialog, so the wait skips the progress shown while the
		// PIN request runs.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(pin).getView()).setText(backEnd.lastPincode(MSISDN));
		return pin;
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
