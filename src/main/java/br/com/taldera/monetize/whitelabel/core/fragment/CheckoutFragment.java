/*
 * Runs a subscription checkout inside a WebView and turns its outcome into saved account state. On
 * creation it fetches the checkout address with a GET and loads it. A WebViewClient watches
 * navigations for the "/apps/subscriptions" segment, parses that URL's query into a Callback and
 * branches on its error code. A success code is posted back to the API, and a sign-in then
 * refreshes the saved account before the user is sent to the first-run screen or home. The
 * progress dialog and finish flag are static, and the callback field must be set before the POST
 * and sign-in handlers read it.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.MainActivity;
import br.com.taldera.monetize.whitelabel.core.activity.factory.FirstRunActivityFactory;
import br.com.taldera.monetize.whitelabel.core.rest.HttpCheckout;
import br.com.taldera.monetize.whitelabel.core.rest.HttpSignin;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.utils.JsonUtil;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class CheckoutFragment extends Fragment {

	private static final String TAG = "TAG." + CheckoutFragment.class.getSimpleName();

	/**
	 * Any URL containing this segment is treated as the checkout result and intercepted; the match
	 * is a substring test, so the segment may appear anywhere in the URL.
	 */
	private static String SUFFIX_INTERCEPT = "/apps/subscriptions";

	private static String UTF_8 = "UTF-8";

	/**
	 * Values of the callback's error parameter that count as a successful checkout; a missing
	 * error (null) is not in the list, so it counts as failure.
	 */
	private static final String[] CALLBACK_OK = { "0", "58", "201", "305" };

	/**
	 * Static, so one progress dialog is shared by all instances; loading() reuses it while it is
	 * showing and loaded() dismisses it.
	 */
	private static ProgressDialog dialog;

	private WebView webView;

	/**
	 * Parsed result of the last intercepted URL; set in shouldOverrideUrlLoading and read later by
	 * the POST and sign-in handlers and by doSignin for the msisdn.
	 */
	private Callback callback;

	public WebView getWebView() {
		return this.webView;
	}

	private void setWebView(WebView webView) {
		this.webView = webView;
	}

	/**
	 * Static copy of the "finish" argument, rewritten on each onCreateView; when true, a completed
	 * sign-in opens the first-run screen and closes the activity instead of going home.
	 */
	private static boolean finish;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		finish = checkArgs();

		View view = inflater.inflate(R.layout.fragment_generic_link, container, false);

		// The layout root may be the WebView itself or a group that contains it under the id named
		// webView1.
		if (view instanceof ViewGroup) {
			webView = (WebView) view.findViewById(Util.getResourceIdByString("webView1"));
		} else {
			webView = (WebView) view;
		}

		if (webView == null) {
			throw new RuntimeException("Can't find WebView id on fragment_generic_link layout. Maybe wrong id (webView1)?");
		}

		// The dialog stays up until onPageFinished or an error handler calls loaded().
		loading(getActivity());

		// The GET returns the checkout address, which OnCheckoutGetUrlCompleted loads into this
		// WebView.
		HttpCheckout httpTask = new HttpCheckout(new OnCheckoutGetUrlCompleted(webView));
		GET<String> methodGet = httpTask.reqGetUrl();
		httpTask.execute(AsyncRequest.req(methodGet));

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the URL; only the success branch
				// does so, while both error branches let it load.
				boolean override = false;

				if (override(url)) {
					override = true;
					loading(getActivity());
					Log.v(TAG, "Overriding url. " + url);
					// Query parameters map to Callback fields by name, e.g. ...?error=0&msisdn=123
					// gives error "0" and msisdn "123", which passes isCheckoutCallbackStatusOk.
					callback = callback(url);
					Log.v(TAG, "Checkout callback. " + callback);

					// Error "31" is tested before the general status check, so this case gets its
					// own toast and a sign-in rather than the unexpected-error path.
					if (isNoCreditsErrorStatus(callback)) {
						Log.v(TAG, "isNoCreditsErrorStatus - callback.error = " + callback.getError());
						override = false;
						// In finish mode the menu and home screen are left untouched.
						if (!shouldFinish()) {
							buildMenu(getActivity());
							CoreUtil.displayHomeScreen((ActionBarActivity) getActivity());
						}

						warning(getActivity(), null, callback);

						doSignin(new OnHttpTaskCompleted<AccountInfo>() {
						});

					} else if (!isCheckoutCallbackStatusOk(callback)) {
						Log.v(TAG, "isCheckoutCallbackStatusOk - callback.error = " + callback.getError());
						override = false;
						showUnexpectedError(getActivity());
					} else {
						// Success: the intercepted URL itself is posted to the API, and the chain
						// continues in OnCheckoutPostApiCompleted.
						HttpCheckout httpTask = new HttpCheckout(new OnCheckoutPostApiCompleted());
						POST<String> method = httpTask.reqPostApi(url);
						httpTask.execute(AsyncRequest.req(method));
					}
				}

				return override;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loaded(getActivity());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Intercepted URLs are stopped here and in onLoadResource so the result page is
				// not displayed; the dialog is shown for every page start, intercepted or not.
				if (override(url)) {
					view.stopLoading();
				}
				loading(getActivity());
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				if (override(url)) {
					view.stopLoading();
				}
			}

		});

		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taking focus on press or release keeps the WebView focused when touched;
				// returning false leaves the event to the WebView's own handling.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_DOWN:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		return view;
	}

	/**
	 * A null callback or a missing error gives false.
	 */
	private boolean isNoCreditsErrorStatus(Callback checkoutCallback) {
		return checkoutCallback != null && checkoutCallback.getError() != null && checkoutCallback.getError().equals("31");
	}

	/**
	 * Picks the toast by priority: a subscribed account first, then a no-credits account or error
	 * "31", otherwise a generic failure. Callers pass either an account (after sign-in) or a
	 * callback (no-credits path), with the other null.
	 */
	private final void warning(FragmentActivity activity, AccountInfo account, Callback checkoutCallback) {
		if (account != null && AccountService.isUserSubscribed(account)) {
			Toast.makeText(activity, "Assinatura realizada com sucesso.", Toast.LENGTH_LONG).show();
		} else if ((account != null && AccountService.isUserWithNoCredits(account)) || isNoCreditsErrorStatus(checkoutCallback)) {
			Toast.makeText(getActivity(), "Ocorreu um erro na sua assinatura. Tente novamente mais tarde!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "Ocorreu um erro na sua assinatura. Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The host must be MainActivity or the cast throws; refreshes the signed-in state shown by its
	 * adapter.
	 */
	private static final void buildMenu(FragmentActivity activity) {
		MainActivity main = ((MainActivity) activity);
		main.customAdapter.updateUserSignedStatus();
		main.customAdapter.notifyDataSetChanged();
	}

	/**
	 * Requires callback to be set, since its msisdn is read; an empty or null msisdn is sent as
	 * null, alongside the identifier from shared preferences.
	 */
	private void doSignin(OnHttpTaskCompleted<AccountInfo> listener) {
		String identifier = getIdentifier(getActivity());

		String msisdn = TextUtils.isEmpty(callback.getMsisdn()) ? null : callback.getMsisdn();

		HttpSignin httpTask = new HttpSignin(listener);
		POST<AccountInfo> method = httpTask.reqPost(identifier, msisdn, null);
		httpTask.execute(AsyncRequest.req(method));
	}

	private static final AccountInfo getAccount() {
		return AccountService.load();
	}

	/**
	 * Reads the stored user identifier from the private preferences file named by Config.PREFS,
	 * falling back to Util.nullOf(String.class) when absent.
	 */
	private static final String getIdentifier(Context ctx) {
		return ctx.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE).getString(Config.USER_IDENTIFIER.getValue(),
				Util.nullOf(String.class));
	}

	/**
	 * Does not dismiss the progress dialog; callers that need it gone call loaded() themselves.
	 */
	private final void showUnexpectedError(Context ctx) {
		if (!shouldFinish()) {
			CoreUtil.displayHomeScreen((ActionBarActivity) getActivity());
		}
		String msg = "Ocorreu um erro inesperado. Por favor aguarde e tente novamente mais tarde.";
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * A null url throws NullPointerException.
	 */
	private boolean override(final String url) {
		return url.contains(SUFFIX_INTERCEPT);
	}

	/**
	 * Keeps the WebView passed in so the fetched address loads into the same view the fragment
	 * created.
	 */
	private class OnCheckoutGetUrlCompleted extends OnHttpTaskCompleted<String> {

		private WebView view;

		public OnCheckoutGetUrlCompleted(WebView view) {
			super();
			this.view = view;
		}

		@Override
		public void onSuccess(Response<String> response) {
			if (response.isNotEmpty()) {
				// If the body cannot be read into a Url, nothing further happens in this branch.
				Url urlDecoder = JsonUtil.read(response.getBody(), Url.class);

				if (Util.isNotNull(urlDecoder)) {
					Log.v(TAG, "Success loading Checkout url. " + urlDecoder);
					view.loadUrl(urlDecoder.getUrl());
				}
			} else {
				loaded(getActivity());
				showUnexpectedError(getActivity());
				Log.e(TAG, "No url was found loading Checkout. " + response);
			}
		}

		@Override
		public void onError(Response<String> response) {
			loaded(getActivity());
			showUnexpectedError(getActivity());
			Log.e(TAG, "No url was found loading Checkout. " + response);
		}

	}

	/**
	 * Runs after the success URL is posted: a non-empty response records the analytics event and
	 * then signs in through OnSigninPostCompleted; an empty response or an error takes the
	 * unexpected-error path.
	 */
	private class OnCheckoutPostApiCompleted extends OnHttpTaskCompleted<String> {

		@Override
		public void onSuccess(Response<String> response) {
			if (response.isNotEmpty()) {
				Log.v(TAG, "Success updating Monetize status. " + response);

				if (Util.isNull(callback)) {
					Log.e(TAG, "Failed building Checkout callback.");
					CoreUtil.registerEvent(getActivity(), "subscription", "subscription",
							"finished", "nok");
				} else {
					validateCallback();
				}

				doSignin(new OnSigninPostCompleted());
			} else {
				loaded(getActivity());
				showUnexpectedError(getActivity());
				Log.e(TAG, "Failed updating Monetize status.");
			}
		}

		@Override
		public void onError(Response<String> response) {
			loaded(getActivity());
			showUnexpectedError(getActivity());
			Log.e(TAG, "Failed updating Monetize status.");
		}

	}

	/**
	 * Last step of the success chain: the dialog is dismissed first, then the returned account is
	 * saved and reloaded from AccountService so warning() sees the stored state.
	 */
	private class OnSigninPostCompleted extends OnHttpTaskCompleted<AccountInfo> {

		@Override
		public void onSuccess(Response<AccountInfo> response) {
			Log.v(TAG, "OnSigninPostCompleted.onSuccess: " + response.getBody());

			loaded(getActivity());

			// save() must return true; a failed save is handled like an empty response.
			if (response.isNotEmpty() && AccountService.save(response.getBody())) {
				AccountInfo account = getAccount();
				warning(getActivity(), account, null);

				if (shouldFinish()) {
					displayFirstRun((ActionBarActivity) getActivity());
				} else {
					buildMenu(getActivity());
					CoreUtil.displayHomeScreen((ActionBarActivity) getActivity());
				}
			} else {
				showUnexpectedError(getActivity());
			}

		}

		@Override
		public void onError(Response<AccountInfo> response) {
			Log.v(TAG, "OnSigninPostCompleted.onError: " + response.getBody());
			loaded(getActivity());
			showUnexpectedError(getActivity());
		}

	}

	/**
	 * Target for JsonUtil.read on the GET response; its url is what the WebView loads.
	 */
	public static class Url {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Url [");
			if (url != null) {
				builder.append("url=");
				builder.append(url);
			}
			builder.append("]");
			return builder.toString();
		}
	}

	/**
	 * Field names must match the query parameter names, because callback() sets them by
	 * reflection; renaming a field stops that parameter from being read.
	 */
	public static class Callback {
		private String sessionid;

		private String msisdn;

		private String billingcode;

		private String error;

		private String protocol;

		private String trackingId;

		private String subscriptionid;

		public String getSessionid() {
			return sessionid;
		}

		public void setSessionid(String sessionid) {
			this.sessionid = sessionid;
		}

		public String getMsisdn() {
			return msisdn;
		}

		public void setMsisdn(String msisdn) {
			this.msisdn = msisdn;
		}

		public String getBillingcode() {
			return billingcode;
		}

		public void setBillingcode(String billingcode) {
			this.billingcode = billingcode;
		}

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}

		public String getProtocol() {
			return protocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public String getTrackingId() {
			return trackingId;
		}

		public void setTrackingId(String trackingId) {
			this.trackingId = trackingId;
		}

		public String getSubscriptionid() {
			return subscriptionid;
		}

		public void setSubscriptionid(String subscriptionid) {
			this.subscriptionid = subscriptionid;
		}

		@Override
		public String toString() {
			// Only non-null fields are listed, each followed by a comma except subscriptionid.
			StringBuilder builder = new StringBuilder();
			builder.append("Callback [");
			if (sessionid != null) {
				builder.append("sessionid=");
				builder.append(sessionid);
				builder.append(", ");
			}
			if (msisdn != null) {
				builder.append("msisdn=");
				builder.append(msisdn);
				builder.append(", ");
			}
			if (billingcode != null) {
				builder.append("billingcode=");
				builder.append(billingcode);
				builder.append(", ");
			}
			if (error != null) {
				builder.append("error=");
				builder.append(error);
				builder.append(", ");
			}
			if (protocol != null) {
				builder.append("protocol=");
				builder.append(protocol);
				builder.append(", ");
			}
			if (trackingId != null) {
				builder.append("trackingId=");
				builder.append(trackingId);
				builder.append(", ");
			}
			if (subscriptionid != null) {
				builder.append("subscriptionid=");
				builder.append(subscriptionid);
			}
			builder.append("]");
			return builder.toString();
		}

	}

	// Fills the callback fields by name from the url's query parameters
	private final Callback callback(String url) {
		Callback callback = null;

		// A null or empty url skips parsing and goes straight to the not-found result.
		if (!TextUtils.isEmpty(url)) {
			try {
				callback = new Callback();

				Class<Callback> clazz = Callback.class;
				URI uri = new URI(url);
				// URLEncodedUtils decodes names and values as UTF-8; a repeated parameter is
				// applied in order, so the last value wins.
				List<NameValuePair> p = URLEncodedUtils.parse(uri, UTF_8);

				for (NameValuePair param : p) {
					// Each parameter is set on its own; an unknown name such as foo=1 throws
					// NoSuchFieldException, which is logged and skipped without losing the other
					// fields.
					try {
						Field f = clazz.getDeclaredField(param.getName());
						f.setAccessible(true);
						f.set(callback, param.getValue());
						f.setAccessible(false);
					} catch (Exception e) {
						Log.e(TAG, "An error ocurred.", e);
					}
				}

				return callback;
			} catch (Exception e) {
				Log.e(TAG, "An error ocurred.", e);
			}
		}

		Log.v(Config.TAG.getValue(), "Url not found.");
		callback = Util.nullOf(Callback.class);

		return callback;
	}

	/**
	 * Creates a dialog only when none is showing, so repeated calls from page events do not stack
	 * dialogs.
	 */
	private void loading(Context ctx) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(ctx, "", "CARREGANDO...", true);
		}
	}

	/**
	 * Assumes loading() has run at least once, since dialog is null before that.
	 */
	private void loaded(Context ctx) {
		dialog.dismiss();
	}

	/**
	 * Requires the fragment to have arguments; a missing "finish" key means false.
	 */
	private boolean checkArgs() {
		if (getArguments().containsKey("finish")) {
			return getArguments().getBoolean("finish");
		}
		return false;
	}

	private boolean shouldFinish() {
		return finish;
	}

	/**
	 * Starts the first-run flow through the factory, then finishes the current activity so back
	 * does not return to it.
	 */
	private static void displayFirstRun(ActionBarActivity act) {
		FirstRunActivityFactory.buildAndRun(act);
		act.finish();
	}

	/**
	 * Records the subscription outcome as an ok or nok event, depending on the error code.
	 */
	private void validateCallback() {
		if (isCheckoutCallbackStatusOk(callback)) {
			CoreUtil.registerEvent(getActivity(), "subscription", "subscription",
					"finished", "ok");
		} else {
			CoreUtil.registerEvent(getActivity(), "subscription", "subscription",
					"finished", "nok");
		}
	}

	/**
	 * Compares the error string exactly against CALLBACK_OK; a null error gives false, but a null
	 * callback throws.
	 */
	private boolean isCheckoutCallbackStatusOk(Callback checkoutCallback) {
		return Arrays.asList(CALLBACK_OK).contains(checkoutCallback.getError());
	}

}
