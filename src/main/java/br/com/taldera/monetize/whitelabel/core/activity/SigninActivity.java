/*
 * Signs the user in before the app proper opens, or sends them to search when they are offline.
 * Each resume checks whether the device is online, then runs a fast-connection check through
 * `conectivityListener`. A good connection leads to `doSignin`, which uses a stored account if one
 * exists and otherwise posts the saved identifier and stores the account that comes back. Success
 * leads, after 2 s, to the first-run flow or `MainActivity`; failure shows a retry panel with a
 * countdown thread. The countdown thread and the UI share `seconds`, `loop` and `thread`, and the
 * countdown ends by restarting this activity.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.factory.FirstRunActivityFactory;
import br.com.taldera.monetize.whitelabel.core.network.OnTaskCompleted;
import br.com.taldera.monetize.whitelabel.core.rest.HttpSignin;
import br.com.taldera.monetize.whitelabel.core.util.Connectivity;
import br.com.taldera.monetize.whitelabel.resources.components.ProgressWheel;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.NetworkUtils;

public class SigninActivity extends ActionBarActivity {

	private static final String TAG = "TAG." + SigninActivity.class.getSimpleName();
	ProgressWheel pw;
	ProgressWheel pwLogin;
	String identifier;
	SharedPreferences prefs;
	boolean firstRun;
	LinearLayout containerLoading;
	RelativeLayout containerRetry;
	/**
	 * Created when the activity is constructed on the main thread, so Runnables that the countdown
	 * thread posts here run on the UI thread, where views may be touched.
	 */
	Handler handler = new Handler();
	/**
	 * Remaining countdown seconds. It is reset to 30 only in `doSignin`, so a restarted countdown
	 * continues from where it stopped.
	 */
	int seconds = 30;
	/**
	 * Checked by the countdown thread on each pass; cleared in `tryAgain` so that thread's loop
	 * exits.
	 */
	boolean loop = true;
	Thread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		prefs = getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
		// Null when no identifier has been saved yet.
		identifier =  prefs.getString(Config.USER_IDENTIFIER.getValue(), null);
		// Defaults to true when the key was never written, so a fresh install counts as a first
		// run.
		firstRun = prefs.getBoolean(Config.FIRST_RUN.getValue(), true);
		pw = (ProgressWheel) findViewById(R.id.pw_spinner);
		pw.spin();
		pwLogin = (ProgressWheel) findViewById(R.id.pw_spinner_login);
		containerLoading = (LinearLayout) findViewById(R.id.containerLoader);
		containerRetry = (RelativeLayout) findViewById(R.id.containerRetry);
		containerRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryAgain();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen repeats the whole connection and
		// sign-in check.
		validateConnection();
	}
	
	private void validateConnection(){
		boolean result = NetworkUtils.isOnline(getApplicationContext());
		if(result){
			// The listener receives a `Boolean` telling whether the connection counts as fast.
			Connectivity c = new Connectivity(conectivityListener);
			c.checkFastConnection();
		}else{
			startOffline(handler);
		}
	}

	private void startOffline(Handler handler) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(SigninActivity.this, SearchActivity.class);
				// Finishing before starting the next screen keeps this screen out of the back
				// stack.
				finish(); // fecha a activity para nao poder voltar pro login
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}, 2000);
	}
	
	private void startDefaultBehavior(Handler handler) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(firstRun){
					// The flag is committed before the first-run screen starts, so the next launch
					// takes the `MainActivity` branch.
					prefs.edit().putBoolean(Config.FIRST_RUN.getValue(), false).commit();
					FirstRunActivityFactory.buildAndRun(SigninActivity.this);
				}else{
					startActivity(new Intent(SigninActivity.this,
							MainActivity.class));
				}
				
				finish(); // fecha a activity para nao poder voltar pro login
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}, 2000);
	}

	private OnTaskCompleted conectivityListener = new OnTaskCompleted() {

		@Override
		public void onTaskCompleted(Object value) {
			Boolean result = (Boolean) value;
			if (result) {
				pw.setText(getString(R.string.lb_signin_request));
				doSignin();
			} else {
				startOffline(handler);
			}
		}
	};

	private void doSignin() {
		// Stops any countdown left from an earlier failure before the state below is reset.
		if (thread != null) {
			thread.interrupt();
		}
		containerLoading.setVisibility(View.VISIBLE);
		containerRetry.setVisibility(View.GONE);
		// Resets the countdown and progress wheel so a later failure starts a fresh 30-second
		// countdown.
		seconds = 30;
		loop = true;
		pwLogin.setProgress(0);
		// A stored account skips the network request entirely.
		AccountInfo account = AccountService.load();
		if (account == null) {
			HttpSignin httpSignin = new HttpSignin(
					new OnSigninPostCompleted());
			POST<AccountInfo> method = httpSignin.reqPost(identifier, null,
					null);
			httpSignin.execute(AsyncRequest.req(method));
		} else {
			startDefaultBehavior(handler);
		}
	}

	private class OnSigninPostCompleted extends
			OnHttpTaskCompleted<AccountInfo> {

		@Override
		public void onSuccess(Response<AccountInfo> value) {
			// An empty response shows the error and starts the retry countdown; a body that cannot
			// be saved is routed to `onError`, with the same visible result.
			if (value.isNotEmpty()) {
				boolean result = AccountService.save(value.getBody());
				if (result) {
					startDefaultBehavior(handler);
				} else {
					onError(value);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.lb_signin_error, Toast.LENGTH_LONG).show();
				startRetry();
			}
		}

		@Override
		public void onError(Response<AccountInfo> value) {
			Toast.makeText(getApplicationContext(), R.string.lb_signin_error,
					Toast.LENGTH_LONG).show();
			startRetry();
		}

	}
	
	private void tryAgain(){
		// The interrupt wakes the thread from `sleep` so it exits through the catch. Clearing
		// `loop` also ends the loop when the interrupt arrives between sleeps.
		thread.interrupt(); // para o loop
		loop = false; // verificador pra quebrar o laco
		Intent i = new Intent(SigninActivity.this, SigninActivity.class);
		// The activity restarts itself as a new instance, which runs the connection check again
		// from `onResume`.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finish(); // fecha a activity para nao poder voltar pro login
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void startRetry(){
		containerLoading.setVisibility(View.GONE);
		containerRetry.setVisibility(View.VISIBLE);
		if (thread != null) {
			thread.interrupt();
		}
		// Ticks once per second and posts each UI update to `handler`. The interrupted `sleep`
		// throws, and the catch ends the thread.
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (loop) {
					try {
						Thread.sleep(1000);
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (seconds > 0) {
									// Each tick adds 12 to the wheel. Thirty ticks, for `seconds`
									// 30 down to 1, add 360 in total. The tick after that sees 0
									// and calls `tryAgain`, about 31 s after the countdown starts.
									pwLogin.incrementProgress(12);
									pwLogin.setText(Integer.toString(seconds));
									seconds--;
								} else {
									tryAgain();
								}
							}
						});
					} catch (Exception e) {
						break;
					}
				}
			}
		});
		thread.start();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// `onStop` interrupted the countdown, so a visible retry panel gets a new thread;
		// `seconds` keeps its value, so the count resumes where it stopped.
		if (containerRetry.getVisibility() == View.VISIBLE) {
			startRetry();
		}
	}
	
	@Override
	protected void onStop() {
		if(thread != null){
			// Stops the countdown while the activity is not visible.
			thread.interrupt();
		}
		super.onStop();
	}
}
