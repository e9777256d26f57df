/*
 * Runs the app's launch screen. It reads the stored identifier and first-run flag, then either
 * forwards to the main screen after a short delay or plays an entrance animation, checks
 * connectivity and signs in. With an account loaded, the flow branches on whether a phone number
 * is known: a carrier check leading to welcome or first-run screens, a mobile-network header
 * lookup, or a manual phone form that sends and then validates a pincode. Failed connectivity or
 * sign-in starts a countdown on the progress wheel and then retries; the countdown is driven by
 * the shared Handler and seconds counter. At creation the screen also obtains a Google Cloud
 * Messaging registration id, which is cached in preferences per app version.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.factory.FirstRunActivityFactory;
import br.com.taldera.monetize.whitelabel.core.animation.ViewAnimation;
import br.com.taldera.monetize.whitelabel.core.network.OnTaskCompleted;
import br.com.taldera.monetize.whitelabel.core.rest.HttpHeaders;
import br.com.taldera.monetize.whitelabel.core.rest.HttpPincode;
import br.com.taldera.monetize.whitelabel.core.rest.HttpSignin;
import br.com.taldera.monetize.whitelabel.core.rest.HttpTarget;
import br.com.taldera.monetize.whitelabel.core.util.Connectivity;
import br.com.taldera.monetize.whitelabel.core.util.CoreConstants;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.resources.components.ProgressWheel;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.carrier.Carrier;
import br.com.taldera.monetize.whitelabel.sdk.models.pincode.PincodeResponse;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.NetworkUtils;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;
import br.com.taldera.monetize.whitelabel.sdk.utils.ViewCustomization;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class SplashActivity extends ActionBarActivity {

	private static final String TAG = "TAG." + SplashActivity.class.getSimpleName();
	/**
	 * Preferences key that caches the carrier check. Its presence means the lookup already ran,
	 * and its boolean value tells whether the carrier matched.
	 */
	private static final String SAME_CARRIER = "same_carrier";
	
	/**
	 * Null until doSignin finds a saved account or a sign-in succeeds; both read it from
	 * preferences. It is then passed with carrier lookups and sign-in posts.
	 */
	private String accessKey;
	
	/**
	 * In the divided layout the phone fields stay hidden behind button3. The back button uses
	 * these two flags to return from the phone step to the first step.
	 */
	boolean isPhoneVisible = true;
	boolean isDividedLogin = false;
	
	/**
	 * Set by animateEntrance so that onResume does not replay the entrance and its connectivity
	 * check, unless the loading container is still visible.
	 */
	boolean hasStarted = false;
	
	/**
	 * Read in onCreate with a default of true. When false, onResume skips sign-in and goes to the
	 * main screen.
	 */
	boolean firstRun;
	String identifier;
	/**
	 * Phone number taken from the header lookup. Once set, startRichUrlBehavior skips the lookup
	 * and calls updateUser directly.
	 */
	String msisdn;
	
	Context context;
	SharedPreferences prefs;
	
	RelativeLayout containerSplash;
	RelativeLayout containerSignIn;
	LinearLayout subContainer1;
	RelativeLayout subContainer2;
	LinearLayout subContainer3;
	LinearLayout subContainer4;
	LinearLayout subContainer5;
	
	TextView title;
	TextView subtitle;
	TextView text1;
	TextView text2;
	TextView spinnerText;
	
	Button b1;
	Button b2;
	ProgressWheel pw;
	ScrollView scrollView1;
	
	ProgressDialog progress;
	AccountInfo account;
	
	AlertDialog alert;
	Thread thread;
	/**
	 * One Handler carries every delayed step: countdown ticks, animations and startMain. onStop's
	 * removeCallbacksAndMessages(null) therefore cancels all of them at once.
	 */
	Handler handler = new Handler();
	
	/**
	 * Countdown shared by retryConnection and retrySignin. Each tick takes 300 ms, so a full run
	 * of 30 ticks lasts about 9 seconds.
	 */
	int seconds = 30;
	boolean loop = true;
	
	String[] accounts;
	
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	GoogleCloudMessaging gcm;
	String regid;
	
	/**
	 * Receives the Boolean from Connectivity.checkFastConnection. True continues to sign-in and
	 * false starts the offline countdown.
	 */
	private OnTaskCompleted conectivityListener = new OnTaskCompleted() {
		@Override
		public void onTaskCompleted(Object o) {
			Boolean result = (Boolean) o;
			if (result) {
				spinnerText.setText(getString(R.string.lb_signin_request));
				doSignin();
			} else {
				startOffline(handler);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setEnvironment();
		setContentView(R.layout.activity_splash);
		containerSplash = (RelativeLayout) findViewById(R.id.containerSplash);
		containerSignIn = (RelativeLayout) findViewById(R.id.containerSignIn);
		subContainer1 = (LinearLayout) findViewById(R.id.subContainer1);
		subContainer2 = (RelativeLayout) findViewById(R.id.subContainer2);
		// These three containers are resolved by resource name through findById and can be null if
		// the layout lacks them. The gone and visible helpers ignore null.
		subContainer3 = (LinearLayout) findById(this, "subContainer3");
		subContainer4 = (LinearLayout) findById(this, "subContainer4");
		subContainer5 = (LinearLayout) findById(this, "subContainer5");
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		title = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.subtitle);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		spinnerText = (TextView) findViewById(R.id.spinnerText);
		b1 = (Button) findViewById(R.id.button1);
		b2 = (Button) findViewById(R.id.button2);
		pw = (ProgressWheel) findViewById(R.id.pw_spinner);

		ViewCustomization.setTextTypeFace(spinnerText, getString(R.string.lb_main_font));
		
		b1.setOnClickListener(b1Click);
		b2.setOnClickListener(b2Click);
		
		// All preference reads and writes in this screen go to this same Config.PREFS file.
		prefs = getSharedPreferences(Config.PREFS.getValue(), MODE_PRIVATE);
		
		identifier = prefs.getString(Config.USER_IDENTIFIER.getValue(), null);
		firstRun = prefs.getBoolean(Config.FIRST_RUN.getValue(), true);
		
		// Registration runs only when Play services reports SUCCESS. An empty id, meaning none was
		// saved or the app version changed, triggers background registration.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(this);
			if (regid.isEmpty()) {
				registerInBackground();
			}
		} else {
			Log.i(Config.TAG.getValue(), "No valid Google Play Services APK found.");
		}
		
		// Must run after the views above are looked up, because it inspects subContainer3's
		// visibility.
		addCustomBehaviorToActivityButton();
	}

	/**
	 * True when the first entry of lb_firstrun_pages is positive. For example, {0} gives false,
	 * and startDefaultBehavior then marks the first run as done.
	 */
	private boolean hasFirstRun() {
		return getResources().getIntArray(R.array.lb_firstrun_pages)[0] > 0;
	}

	/**
	 * A visible subContainer3 means a divided layout: the phone fields (subContainer4 and 5) stay
	 * hidden until button3 is pressed. Pressing it swaps text2 and button2 for button1 and sets
	 * lbSplashPhone's right margin to 20 dp and its height to 48 dp. When subContainer3 is null,
	 * both flags keep their defaults (phone visible, not divided).
	 */
	private void addCustomBehaviorToActivityButton() {
		if (subContainer3 != null) {
			if (subContainer3.getVisibility() == View.VISIBLE) {
				isDividedLogin = true;
				isPhoneVisible = false;
				gone(subContainer4);
				gone(subContainer5);
				Button button3 = (Button) findById(subContainer3, "button3");
				button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						isPhoneVisible = true;
						gone(subContainer3);
						visible(subContainer4);
						visible(subContainer5);
						gone(scrollView1, "text2");
						gone(scrollView1, "button2");
						visible(scrollView1, "button1");
						
						TextView lbSplashPhone = (TextView) scrollView1.findViewById(R.id.lbSplashPhone);
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lbSplashPhone.getLayoutParams();
						params.rightMargin = getDimension(SplashActivity.this, 20);
						params.height = getDimension(SplashActivity.this, 48);
						lbSplashPhone.setLayoutParams(params);
					}
				});
			} else {
				isPhoneVisible = true;
				isDividedLogin = false;
			}
		}
	}
	
	/**
	 * Only logs the API host; it changes no state.
	 */
	@SuppressLint("ShowToast") private void setEnvironment() {
		Log.v(Config.TAG.getValue(), "Starting with production environment. [" + ResourceConstants.API_HOST + "]");
	}

	/**
	 * Resolves a resource name through Util.getResourceIdByString. For a non-positive id it
	 * returns null instead of searching.
	 */
	private static final View findById(ActionBarActivity activity, String id) {
		int resId = Util.getResourceIdByString(id);
		return (resId > 0) ? activity.findViewById(resId) : null;
	}

	private static final View findById(View view, String id) {
		int resId = Util.getResourceIdByString(id);
		return (resId > 0) ? view.findViewById(resId) : null;
	}

	/**
	 * Converts dp to pixels with the display density, truncating the result. For example, 20 dp at
	 * density 2.0 gives 40 px, and 48 dp at 1.5 gives 72 px.
	 */
	private static final int getDimension(Context ctx, int measure) {
		Resources r = ctx.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, measure, r.getDisplayMetrics());
		return px;
	}
	
	private static final void visible(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}
	
	private static final void gone(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks the child up under the given parent and silently ignores a missing one. The String
	 * overloads below first resolve the name and skip when the id is not positive.
	 */
	private static final void visible(View parent, int children) {
		View v = parent.findViewById(children);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private static final void gone(View parent, int children) {
		View v = parent.findViewById(children);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	private static final void gone(View parent, String id) {
		int resId = Util.getResourceIdByString(id);
		if (resId > 0) {
			gone(parent, resId);
		}
	}

	private static final void visible(View parent, String id) {
		int resId = Util.getResourceIdByString(id);
		if (resId > 0) {
			visible(parent, resId);
		}
	}


	@Override
	public void onBackPressed() {
		// In the divided layout with the phone step showing, Back restores the first step instead
		// of leaving the screen. A second Back then exits normally.
		if (isPhoneVisible && isDividedLogin) {
			gone(subContainer4);
			gone(subContainer5);
			visible(subContainer3);
			visible(scrollView1, R.id.text2);
			visible(scrollView1, R.id.button2);
			isPhoneVisible = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume. Returning users skip sign-in entirely, while a first run goes
		// through handleIdentifier, which decides whether to animate the entrance.
		if (!firstRun) {
			registerSplash();
			startMain();
		} else {
			handleIdentifier();
		}
		super.onResume();
	}

	/**
	 * Restarts the spinner, then does a quick isOnline check. Only when that passes does the
	 * asynchronous Connectivity check run, reporting back to conectivityListener.
	 */
	private void validateConnection() {
		pw.setProgress(0);
		pw.stopSpinning();
		pw.spin();
		boolean result = NetworkUtils.isOnline(getApplicationContext());
		if (result) {
			Connectivity c = new Connectivity(conectivityListener);
			c.checkFastConnection();
		} else {
			startOffline(handler);
		}
	}

	/**
	 * Re-posts itself every 300 ms. Each tick decrements seconds and adds 360 / 30 = 12 to the
	 * wheel, so the 30 ticks add 360 in total. At zero the number is cleared and the message
	 * changes; the next tick resets seconds to 30 and calls validateConnection again.
	 */
	private void retryConnection() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (seconds > 0) {
					seconds--;
					pw.incrementProgress(360 / 30);
					if (seconds == 0) {
						pw.setText("");
						spinnerText.setText(R.string.lb_signin_check_network);
					} else {
						pw.setText(Integer.toString(seconds));
					}
					retryConnection();
				} else {
					seconds = 30;
					pw.setProgress(0);
					validateConnection();
				}
			}
		}, 300);
	}

	/**
	 * Same countdown as retryConnection, but when it runs out it calls doSignin instead of
	 * rechecking the network.
	 */
	private void retrySignin() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (seconds > 0) {
					seconds--;
					pw.incrementProgress(360 / 30);
					if (seconds == 0) {
						pw.setText("");
						spinnerText.setText(R.string.lb_signin_request);
					} else {
						pw.setText(Integer.toString(seconds));
					}
					retrySignin();
				} else {
					seconds = 30;
					pw.setProgress(0);
					doSignin();
				}
			}
		}, 300);
	}

	/**
	 * Shows the offline text and resets the wheel before the countdown starts filling it.
	 */
	private void startOffline(Handler handler) {
		spinnerText.setText(R.string.lb_offline_text1);
		pw.stopSpinning();
		pw.setProgress(0);
		retryConnection();
	}

	/**
	 * Precondition: account must already be loaded, because its msisdn is read here. When no
	 * first-run pages are configured, FIRST_RUN is saved as false and read back, so the flow goes
	 * straight to home.
	 */
	private void startDefaultBehavior() {

		if (!hasFirstRun()) {
			prefs.edit().putBoolean(Config.FIRST_RUN.getValue(), false).commit();
			firstRun = prefs.getBoolean(Config.FIRST_RUN.getValue(), true);
		}

		// First run with a known phone number goes to the carrier check; without one it goes to
		// the first-run screens.
		if (firstRun) {
			if (!TextUtils.isEmpty(account.getMsisdn())) {
				carrierBehavior();
			} else {
				showDefaultFirstRun();
			}
		} else {
			showHome();
		}
	}
	
	/**
	 * FirstRunActivityFactory starts the first-run screen. This activity then finishes with a fade
	 * transition.
	 */
	private void showDefaultFirstRun() {
		FirstRunActivityFactory.buildAndRun(this);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Bitmaps are released before finishing, so the splash images do not outlive the screen.
	 */
	private void showHome() {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		recycle();
		finish();
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Releases the bitmaps of three image views. Each view sits in its own try block, so a missing
	 * view or a drawable that is not a BitmapDrawable only logs an error and does not stop the
	 * others. The image is cleared after recycling so the view no longer draws the released
	 * bitmap.
	 */
	private void recycle() {

		try {
			Log.v(Config.TAG.getValue(), "Destroying [R.id.lb_splash_image].");
			ImageView splash = (ImageView) findViewById(R.id.lb_splash_image);
			Bitmap sbit = ((BitmapDrawable) splash.getDrawable()).getBitmap();
			sbit.recycle();
			subContainer1.setVisibility(View.GONE);
			splash.setImageBitmap(null);
		} catch (Exception e) {
			Log.e(Config.TAG.getValue(), "Failed destroying [R.id.lb_splash_image].");
		}

		try {
			Log.v(Config.TAG.getValue(), "Destroying [R.id.imageView1].");
			ImageView head = (ImageView) findViewById(R.id.imageView1);
			Bitmap hbit = ((BitmapDrawable) head.getDrawable()).getBitmap();
			hbit.recycle();
			head.setImageBitmap(null);
		} catch (Exception e) {
			Log.e(Config.TAG.getValue(), "Failed destroying [R.id.imageView1].");
		}

		try {
			Log.v(Config.TAG.getValue(), "Destroying [R.id.imageView2].");
			ImageView logo = (ImageView) findViewById(R.id.imageView2);
			Bitmap lbit = ((BitmapDrawable) logo.getDrawable()).getBitmap();
			lbit.recycle();
			logo.setImageBitmap(null);
		} catch (Exception e) {
			Log.e(Config.TAG.getValue(), "Failed destroying [R.id.imageView2].");
		}

		System.gc();
	}

	/**
	 * Works in two passes. With no cached result, it asks HttpTarget for the carrier of the
	 * account's msisdn; OnTargetGetCompleted stores the answer and calls this method again, which
	 * then takes the cached branch. A match opens WelcomeActivity with the formatted number and a
	 * subscribed flag; otherwise the not-recognized dialog appears.
	 */
	private void carrierBehavior() {

		if (prefs.contains(SAME_CARRIER)) {
			if (prefs.getBoolean(SAME_CARRIER, false)) {
				Intent i = new Intent(getApplicationContext(), WelcomeActivity.class);
				i.putExtra("msisdn", Util.getMsisdnFormatted(account.getMsisdn()));
				if (AccountService.isUserSubscribed(account)) {
					i.putExtra("subscribed", true);
				} else {
					i.putExtra("subscribed", false);
				}
				recycle();
				finish();
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				buildNotRecognizedMsisdnDialog();
			}
		} else {		
			HttpTarget httpTarget = new HttpTarget(new OnTargetGetCompleted());
			GET<Carrier> method = httpTarget.reqGet(account.getMsisdn(), accessKey);
			httpTarget.execute(AsyncRequest.req(method));
		}

	}

	/**
	 * The positive button's listener is replaced in onShow so that a click runs
	 * showDefaultFirstRun. That finishes this activity instead of only dismissing the dialog.
	 */
	private void buildNotRecognizedMsisdnDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.lb_carrier_validation_button1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.setMessage(R.string.lb_carrier_validation_text).setTitle(R.string.lb_carrier_validation_title);
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				Button p = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
				p.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.v(Config.TAG.getValue(),"VALIDATION: redirecting to home screen.");
						showDefaultFirstRun();
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * An empty response or a null carrier is stored as false. Either way the result is cached
	 * under SAME_CARRIER before carrierBehavior runs again.
	 */
	private class OnTargetGetCompleted extends OnHttpTaskCompleted<Carrier> {

		@Override
		public void onSuccess(Response<Carrier> response) {
			
			boolean sameCarrier = false;
		
			if (response.isNotEmpty()) {
				Carrier carrier = response.getBody();
				// only carrier 130 is accepted
				if (carrier != null && carrier.getId() == 130) {
					sameCarrier = true;
				}
			}
			
			prefs.edit().putBoolean(SAME_CARRIER, sameCarrier).commit();
			carrierBehavior();
		}
	}
	
	/**
	 * Resets the countdown and spinner first, so a retry starts from a full 30.
	 */
	private void doSignin() {
		seconds = 30;
		loop = true;
		pw.setProgress(0);
		pw.stopSpinning();
		pw.spin();
		account = AccountService.load();
		// With no saved account, the identifier is posted alone, without msisdn or key, and
		// OnSigninPostCompleted continues the flow. A saved account reads the key and branches
		// right away on whether it has a phone number.
		if (account == null) {
			HttpSignin httpSignin = new HttpSignin(new OnSigninPostCompleted());
			POST<AccountInfo> method = httpSignin.reqPost(identifier, null, null);
			httpSignin.execute(AsyncRequest.req(method));
		} else {
			accessKey = getSharedPreferences(Config.PREFS.getValue(), MODE_PRIVATE).getString(Config.ACCESS_KEY.getValue(), null);
			registerSplash();
			if (TextUtils.isEmpty(account.getMsisdn())) {
				startRichUrlBehavior();
			} else {
				startDefaultBehavior();
			}
		}
	}

	/**
	 * Returns an empty string when the name does not resolve to a resource id.
	 */
	private String findString(String toSearch) {
		int stringId = Util.getResourceIdByString(toSearch);
		String result = "";
		if (stringId != 0) {
			result = getResources().getString(stringId);
		}
		return result;
	}

	/**
	 * Shared by the first sign-in, updateUser and pincode validation. When the account saves, the
	 * account and key are reloaded from storage before branching. A failed save or an empty
	 * response shows a toast and starts the retrySignin countdown.
	 */
	private class OnSigninPostCompleted extends OnHttpTaskCompleted<AccountInfo> {
		
		@Override
		public void onSuccess(Response<AccountInfo> response) {
			if (response.isNotEmpty()) {
				if (AccountService.save(response.getBody())) {
					if (progress != null) {
						progress.dismiss();
					}
					account = AccountService.load();
					accessKey = getSharedPreferences(Config.PREFS.getValue(), MODE_PRIVATE).getString(Config.ACCESS_KEY.getValue(), null);
					if (TextUtils.isEmpty(account.getMsisdn())) {
						startRichUrlBehavior();
					} else {
						startDefaultBehavior();
					}
					registerSplash();
				} else {
					if (progress != null) {
						progress.dismiss();
					}
					Toast.makeText(getApplicationContext(), "An error just occured, please, try again later.", Toast.LENGTH_LONG).show();
					pw.setProgress(0);
					pw.stopSpinning();
					retrySignin();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.lb_signin_error, Toast.LENGTH_LONG).show();
				pw.setProgress(0);
				pw.stopSpinning();
				retrySignin();
			}
		}
		
		@Override
		public void onError(Response<AccountInfo> response) {
			Toast.makeText(getApplicationContext(), R.string.lb_signin_error, Toast.LENGTH_LONG).show();
			pw.setProgress(0);
			pw.stopSpinning();
			retrySignin();
		}
	}

	/**
	 * Header lookup is tried only on a mobile network. On any other connection the manual sign-in
	 * fields are shown.
	 */
	private void startRichUrlBehavior() {
		if (is3g()) {
			if (TextUtils.isEmpty(msisdn)) {
				HttpHeaders httpHeaders = new HttpHeaders(new OnHeadersGetCompleted());
				GET<String[]> method = httpHeaders.reqGet();
				httpHeaders.execute(AsyncRequest.req(method));
			} else {
				updateUser();
			}
		} else {
			animateSigninFields();
		}
	}

	/**
	 * Exactly one header value is accepted as the phone number. Zero values, several values or an
	 * error all fall back to the manual fields.
	 */
	private class OnHeadersGetCompleted extends OnHttpTaskCompleted<String[]> {
		@Override
		public void onSuccess(Response<String[]>response) {
			if (response.isNotEmpty()) {
				String[] result = response.getBody();
				if (result.length == 1) {
					msisdn = result[0];
					updateUser();
				} else {
					animateSigninFields();
				}
			} else {
				animateSigninFields();
			}
		}

		@Override
		public void onError(Response<String[]> response) {
			animateSigninFields();
		}
	}

	/**
	 * Posts the identifier together with the phone number and key. Success re-enters the branching
	 * in OnSigninPostCompleted, now with an account that has an msisdn.
	 */
	private void updateUser() {
		HttpSignin httpSignin = new HttpSignin(new OnSigninPostCompleted());
		POST<AccountInfo> method = httpSignin.reqPost(identifier, msisdn, accessKey);
		httpSignin.execute(AsyncRequest.req(method));
	}

	/**
	 * A null NetworkInfo for TYPE_MOBILE raises NullPointerException, which is caught, so the
	 * method returns false.
	 */
	private boolean is3g() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result = false;
		try {
			result = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		} catch (NullPointerException e) {
		}
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// When stopped while the loading container shows, every pending handler step is cancelled
		// and the countdown is reset. On resume, handleIdentifier replays the entrance because the
		// container is still visible.
		if (subContainer2.getVisibility() == View.VISIBLE) {
			handler.removeCallbacksAndMessages(null);
			spinnerText.setText(R.string.lb_signin_check_network);
			seconds = 30;
			pw.setProgress(0);
			pw.setText("");
		}
		super.onStop();
	}

	/**
	 * Waits 1500 ms, then starts MainActivity in a new task after releasing the bitmaps.
	 */
	private void startMain() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				recycle();
				finish();
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}, 1500);
	}

	/**
	 * On a fresh install a new id is generated and saved before the entrance runs. With an
	 * existing id, the entrance replays if it never started or the loading container is still
	 * showing.
	 */
	private void handleIdentifier() {
		if (identifier == null) {
			identifier = getAppUniqueId();
			prefs.edit().putString(Config.USER_IDENTIFIER.getValue(), identifier).commit();
			if (!hasStarted) {
				animateEntrance();
			}
		} else if (!hasStarted || subContainer2.getVisibility() == View.VISIBLE) {
			animateEntrance();
		}
	}

	/**
	 * After 2 s, fades out the loading container over 300 ms and fades in the sign-in fields over
	 * 1000 ms.
	 */
	private void animateSigninFields() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewAnimation.fadeOut(subContainer2, 300);
				ViewAnimation.fadeIn(subContainer1, 1000);
			}
		}, 2000);
	}

	/**
	 * Sets hasStarted before posting anything. The slide runs at 2 s and the connectivity check at
	 * 3 s, both measured from this call.
	 */
	private void animateEntrance() {
		hasStarted = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewAnimation.slideToLeft(containerSplash);
				ViewAnimation.slideFromRight(containerSignIn);
			}
		}, 2000);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pw.stopSpinning();
				pw.setProgress(0);
				validateConnection();
			}
		}, 3000);
	}

	/**
	 * button1 starts the pincode flow; button2 (b2Click) continues without one through
	 * startDefaultBehavior.
	 */
	View.OnClickListener b1Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CoreUtil.registerEvent(SplashActivity.this, "identify", "identify", "pincode", "click");
			doSendPincode();
		}
	};

	View.OnClickListener b2Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CoreUtil.registerEvent(SplashActivity.this, "identify", "identify", "continue", "click");
			startDefaultBehavior();
		}
	};

	/**
	 * Numeric pincode dialog. Both button listeners are replaced in onShow so that an empty input
	 * keeps the dialog open with a toast. The positive button validates the code; the negative one
	 * dismisses the dialog and sends a new pincode.
	 */
	private void buildSigneDialog() {
		
		Log.v("APPLOG","PINCODE: sending pincode.");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final EditText input = new EditText(this);
		input.setHint(R.string.lb_splashdialog1_hint);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		input.setLayoutParams(lp);
		input.setGravity(Gravity.CENTER);
		builder.setView(input);

		builder.setPositiveButton(R.string.lb_splashdialog1_button1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setNegativeButton(R.string.lb_splashdialog1_button2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setMessage(R.string.lb_splashdialog1_text).setTitle(R.string.lb_splashdialog1_title);

		final AlertDialog dialog = builder.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				Button p = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
				p.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.v("APPLOG","PINCODE: starting validation.");
						String pincode = input.getText().toString();
						if (!TextUtils.isEmpty(pincode)) {
							dialog.dismiss();
							doValidatePincode(String.valueOf(input.getText()));
						} else {
							Toast.makeText(getApplicationContext(), R.string.lb_splashdialog1_error2, Toast.LENGTH_SHORT).show();
						}
					}
				});
				Button n = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
				n.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.v("APPLOG","PINCODE: resending pincode.");
						dialog.dismiss();
						doSendPincode();
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * Shows a progress dialog and validates against the pincode id saved by doSendPincode. On
	 * success the returned id is stored and sign-in is posted with the returned msisdn. An empty
	 * response is handled as an error: dismiss, toast, then reopen the dialog.
	 */
	public void doValidatePincode(String pincode) {
		progress = ProgressDialog.show(SplashActivity.this, "", getString(R.string.lb_pin_text_validating), true);
		HttpPincode httpPincode = new HttpPincode(new OnHttpTaskCompleted<PincodeResponse>() {
			@Override
			public void onSuccess(Response<PincodeResponse> response) {
				if (response.isNotEmpty()) {
					PincodeResponse pincodeResponse = response.getBody();
					SharedPreferences prefs = getSharedPreferences(Config.PREFS.getValue(), MODE_PRIVATE);
					prefs.edit().putString(CoreConstants.PINCODE_ID, pincodeResponse.getId()).commit();
					Log.v(TAG, "Pincode validated. Signin started. " + response);
					HttpSignin httpSignin = new HttpSignin(new OnSigninPostCompleted());
					POST<AccountInfo> method = httpSignin.reqPost(identifier, pincodeResponse.getMsisdn(), accessKey);
					httpSignin.execute(AsyncRequest.req(method));
				} else {
					onError(response);
				}
			}
			@Override
			public void onError(Response<PincodeResponse> response) {
				progress.dismiss();
				Log.v(TAG, "Pincode not validated.");
				Toast.makeText(getApplicationContext(), R.string.lb_pin_text_error_validating, Toast.LENGTH_LONG).show();
				buildSigneDialog();
			}
		});
		
		// Null when no pincode id has been stored yet.
		String id = getSharedPreferences(Config.PREFS.getValue(), MODE_PRIVATE).getString(CoreConstants.PINCODE_ID, null);
		POST<PincodeResponse> method = httpPincode.reqValidate(id, pincode);
		httpPincode.execute(AsyncRequest.req(method));
	}

	/**
	 * Builds the number by concatenating the area code (DDD) and phone fields; for example, "11"
	 * and "987654321" give "11987654321". The area code is required only while its field is
	 * visible. A carrier lookup follows: the accepted carrier gets a pincode sent, and any other
	 * carrier gets the not-recognized dialog.
	 */
	public void doSendPincode() {
		progress = ProgressDialog.show(SplashActivity.this, "", getString(R.string.lb_pin_text_sending), true);
		StringBuilder msisdn = new StringBuilder();
		EditText ddd = (EditText) findViewById(R.id.lbSplashDDD);
		EditText phone = (EditText) findViewById(R.id.lbSplashPhone);
		if ((TextUtils.isEmpty(ddd.getText()) && ddd.getVisibility() == View.VISIBLE) || TextUtils.isEmpty(phone.getText())) {
			progress.dismiss();
			Toast.makeText(getApplicationContext(), R.string.lb_splashdialog1_error1, Toast.LENGTH_SHORT).show();
		} else {
			msisdn.append(ddd.getText());
			msisdn.append(phone.getText());
			HttpTarget httpTarget = new HttpTarget(new OnHttpTaskCompleted<Carrier>() {
				@Override
				public void onSuccess(Response<Carrier> response) {
					
					CoreUtil.registerScreen(SplashActivity.this, "identify");
					
					if (response.isNotEmpty()) {
						Carrier carrier = response.getBody();
						if (carrier.getId() == 130) {
							Log.v(TAG, "Carrier validated. " + carrier);
							HttpPincode httpPincode = new HttpPincode(new OnHttpTaskCompleted<PincodeResponse>() {
								@Override
								public void onSuccess(Response<PincodeResponse> response) {
									progress.dismiss();
									// An empty send response only dismisses the progress dialog
									// and shows nothing else.
									if (response.isNotEmpty()) {
										PincodeResponse pincodeResponse = response.getBody();
										SharedPreferences prefs = getSharedPreferences(Config.PREFS.getValue(), MODE_PRIVATE);
										prefs.edit().putString(CoreConstants.PINCODE_ID, pincodeResponse.getId()).commit();
										Log.v(TAG, "Pincode sent and saved. " + response);
										buildSigneDialog();
									}
								}
								@Override
								public void onError(Response<PincodeResponse> response) {
									progress.dismiss();
									Log.v(TAG, "Pincode not sent. " + response);
									Toast.makeText(getApplicationContext(), R.string.lb_pin_text_error_sending, Toast.LENGTH_LONG).show();
								}
							});
							POST<PincodeResponse> method = httpPincode.reqSend(String.valueOf(msisdn));
							httpPincode.execute(AsyncRequest.req(method));
						} else {
							Log.v(TAG, "Carrier not validated. " + carrier);
							progress.dismiss();
							buildNotRecognizedMsisdnDialog();
						}
					} else {
						progress.dismiss();
						Toast.makeText(getApplicationContext(), R.string.lb_val_text_invalid_response, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(Response<Carrier> response) {
					
					CoreUtil.registerScreen(SplashActivity.this, "identify");
					
					progress.dismiss();
					Toast.makeText(getApplicationContext(), R.string.lb_val_text_invalid_response, Toast.LENGTH_SHORT).show();
				}
			});
			GET<Carrier> method = httpTarget.reqGet(String.valueOf(msisdn), accessKey);
			httpTarget.execute(AsyncRequest.req(method));
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		return resultCode == ConnectionResult.SUCCESS;
	}

	/**
	 * A stored id counts only for the app version that saved it. The Integer.MIN_VALUE default
	 * makes a missing version mismatch, so an empty string is returned and registration runs
	 * again.
	 */
	private String getRegistrationId(Context context) {
		String registrationId = prefs.getString(CoreConstants.PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(Config.TAG.getValue(), "Registration not found.");
			return "";
		}

		int registeredVersion = prefs.getInt(CoreConstants.PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(Config.TAG.getValue(), "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Returns versionCode. A NameNotFoundException for the app's own package is rethrown as a
	 * RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * gcm.register blocks, so it runs in an AsyncTask. Only a successful registration saves the
	 * id, so after an IOException the next launch finds no id and tries again.
	 */
	private void registerInBackground() {

		new AsyncTask<Object, Void, String>() {
			@Override
			protected String doInBackground(Object... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
					}
					regid = gcm.register(SENDER_ID);
					msg = "Device registered.";
					storeRegistrationId(SplashActivity.this, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.i(Config.TAG.getValue(), msg);
			}
		}.execute(null, null, null);
	}

	/**
	 * Saves the id together with the current version so that getRegistrationId can detect an
	 * upgrade later.
	 */
	private void storeRegistrationId(Context context, String regId) {
		int appVersion = getAppVersion(context);
		Log.i(Config.TAG.getValue(), "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CoreConstants.PROPERTY_REG_ID, regId);
		editor.putInt(CoreConstants.PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private void registerSplash() {
		CoreUtil.registerScreen(this, "splash");
	}

	/**
	 * Tries sources in order: the telephony device id (exceptions swallowed), the Wi-Fi MAC
	 * address, Build.SERIAL, then ANDROID_ID. The first non-empty value wins.
	 */
	private String getAppUniqueId() {
		String uniqueId = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			uniqueId = telephonyManager.getDeviceId();
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(uniqueId)) {
			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			uniqueId = info.getMacAddress();
		}

		if (TextUtils.isEmpty(uniqueId)) {
			uniqueId = Build.SERIAL;
		}

		if (TextUtils.isEmpty(uniqueId)) {
			uniqueId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		}

		return uniqueId;
	}

}
