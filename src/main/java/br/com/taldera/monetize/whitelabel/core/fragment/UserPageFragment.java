/*
 * Builds the user page. onCreateView reads the stored account and all contents, counts the
 * contents for each content filter rule, and fills in the counters, the msisdn and the dates. It
 * then shows either the subscription details or a form for typing a phone number. From that form,
 * doSendPincode checks the number's carrier, requests a pincode and stores the pincode id in the
 * shared preferences. buildSigneDialog asks for the code, doValidatePincode checks it against the
 * stored id, and OnSigninPostCompleted saves the returned account and opens the welcome screen.
 * For active users, the underlined title opens confirmationDialog, whose DELETE request marks the
 * stored account as not found.
 */
package br.com.taldera.monetize.whitelabel.core.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.MainActivity;
import br.com.taldera.monetize.whitelabel.core.activity.WelcomeActivity;
import br.com.taldera.monetize.whitelabel.core.animation.ViewAnimation;
import br.com.taldera.monetize.whitelabel.core.rest.HttpPincode;
import br.com.taldera.monetize.whitelabel.core.rest.HttpSignin;
import br.com.taldera.monetize.whitelabel.core.rest.HttpTarget;
import br.com.taldera.monetize.whitelabel.core.rest.HttpUnsubscribe;
import br.com.taldera.monetize.whitelabel.core.util.CoreConstants;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.core.util.Summary;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.resources.filter.ContentFilter;
import br.com.taldera.monetize.whitelabel.sdk.enums.CobraStatus;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.AccountInfo;
import br.com.taldera.monetize.whitelabel.sdk.models.carrier.Carrier;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Element;
import br.com.taldera.monetize.whitelabel.sdk.models.pincode.PincodeResponse;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.rest.core.Response;
import br.com.taldera.monetize.whitelabel.sdk.rest.listeners.OnHttpTaskCompleted;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.DELETE;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.GET;
import br.com.taldera.monetize.whitelabel.sdk.rest.methods.POST;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.utils.NetworkUtils;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.util.List;

/**
 * The views, preferences, account and open dialogs are kept in fields so that the asynchronous
 * request callbacks, which run after onCreateView returns, can reach them.
 */
public class UserPageFragment extends Fragment {

    private static final String TAG = "TAG." + UserPageFragment.class.getSimpleName();
    /**
     * User identifier read from the preferences in onCreateView and sent later with the sign-in
     * request; it is null if it was never stored.
     */
    String identifier;
    /**
     * Loading dialog shared by the send, validate and sign-in steps. Each step overwrites it, so
     * every callback dismisses the dialog that was shown last.
     */
    ProgressDialog progress;
    /**
     * Separate loading dialog for the unsubscribe request. OnUnsubscribeDeleteCompleted dismisses
     * it, or confirmationDialog dismisses it at once when offline.
     */
    ProgressDialog progressDialog;
    AlertDialog alert;
    ViewGroup view;
    FragmentActivity fragmentActivity;
    SharedPreferences prefs;
    AccountInfo account;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_generic_user_page,
                container, false);

        fragmentActivity = getActivity();
        prefs = fragmentActivity.getSharedPreferences
                (Config.PREFS.getValue(), Context.MODE_PRIVATE);
        // Read once here and kept in the field for the sign-in call in doValidatePincode.
        identifier = prefs.getString(Config.USER_IDENTIFIER.getValue(), null);

        // Kept in the field so that startDefaultBehavior can read it; OnSigninPostCompleted
        // reloads it after a sign-in.
        account = AccountService.load();
        // getSummary loads the account and the contents itself, and its counter map has exactly
        // one entry per content filter rule.
        Summary summary = getSummary();

        // Counter index i matches rule index i, because getSummary fills the map with keys 0 up to
        // the rule count minus one. Each rule's id is the name of the TextView that shows its
        // count.
        for (int i = 0; i < summary.getCounterMap().size(); i++) {
            String filterTextView = ResourceConstants.CONTENT_FILTER_RULES.get(i).getId();
            int id = Util.getResourceIdByString(filterTextView);
            if (id > 0) {
                setTextView(id, summary.getCounterMap().get(i), view);
            } else {
                setTextView(id, 0, view);
            }
        }

        int msisdn = R.id.my_page_row_2_box_1_msisdn;
        // When the formatter returns null, the row shows the fallback message stored in the
        // summary instead.
        String msisdnFormatted = Util.getMsisdnFormatted(summary.getMsisdn());
        if (msisdnFormatted != null) {
            setTextView(msisdn, msisdnFormatted, view);
        } else {
            setTextView(msisdn, summary.getMsisdnMsg(), view);
        }

        int subscribedOn = R.id.my_page_row_2_box_2_superior_value;
        int activeUntil = R.id.my_page_row_2_box_2_middle_value;
        int renewal = R.id.my_page_row_2_box_2_inferior_value;

        // optional title lines, present only in some layouts
        View titleLineSubscribedAnaMaria = view.findViewById(Util.getResourceIdByString("my_page_view_2"));
        View titleLineNotSubscribedAnaMaria = view.findViewById(Util.getResourceIdByString("my_page_view_4"));

        // Active users see title 2 and row 2 with the subscription dates. Other users see title 4
        // and row 3, which hold the phone entry form.
        if (summary.isActive()) {
            // row2
            setTextView(subscribedOn, summary.getSubscribedOnFormatted(), view);

            // A missing date shows a dash, since setTextView would otherwise print the text null.
            if (summary.getActiveUntilFormatted() != null) {
                setTextView(activeUntil, summary.getActiveUntilFormatted(), view);
            } else {
                setTextView(activeUntil, "-", view);
            }

            if (summary.getRenewalFormatted() != null) {
                setTextView(renewal, summary.getRenewalFormatted(), view);
            } else {
                setTextView(renewal, "-", view);
            }

            ViewAnimation.visible(view, R.id.my_page_title_2);
            ViewAnimation.visible(view, R.id.my_page_row_2);
            if (titleLineSubscribedAnaMaria != null)
                titleLineSubscribedAnaMaria.setVisibility(View.VISIBLE);
            ViewAnimation.gone(view, R.id.my_page_title_4);
            ViewAnimation.gone(view, R.id.my_page_row_3);
            if (titleLineNotSubscribedAnaMaria != null)
                titleLineNotSubscribedAnaMaria.setVisibility(View.GONE);

        } else {
            // row2
            setTextView(subscribedOn, summary.getSubscribedOnMsg(), view);
            setTextView(activeUntil, summary.getActiveUntilMsg(), view);
            setTextView(renewal, summary.getRenewalMsg(), view);

            ViewAnimation.gone(view, R.id.my_page_title_2);
            ViewAnimation.gone(view, R.id.my_page_row_2);
            if (titleLineSubscribedAnaMaria != null)
                titleLineSubscribedAnaMaria.setVisibility(View.GONE);
            ViewAnimation.visible(view, R.id.my_page_title_4);
            ViewAnimation.visible(view, R.id.my_page_row_3);
            if (titleLineNotSubscribedAnaMaria != null)
                titleLineNotSubscribedAnaMaria.setVisibility(View.VISIBLE);

            // Only the inactive layout gets this listener, since only that layout shows the phone
            // entry form.
            View button = ViewAnimation.find(view, R.id.my_page_row_3_button_1);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doSendPincode();
                }
            });
        }

        // Makes title 3 a link to unsubscribe for active users, or hides it for other users.
        refreshLayout(summary.isActive(), view);

        return view;
    }

    /**
     * Starts the pincode chain. It checks the typed input, looks up the carrier for the number
     * with the stored access key, then requests a pincode for it. Each step runs from the callback
     * of the step before it. Every failure dismisses the progress dialog and shows a toast or a
     * dialog.
     */
    public void doSendPincode() {
        SharedPreferences prefs = fragmentActivity.getSharedPreferences(
                Config.PREFS.getValue(), Context.MODE_PRIVATE);
        final String accessKey = prefs.getString(Config.ACCESS_KEY.getValue(), null);

        // starts loading
        progress = ProgressDialog.show(fragmentActivity, "",
                getString(R.string.lb_pin_text_sending), true);

        // The number is the area code followed by the phone, so "12" and "3456789" give
        // "123456789". The area code field's text is appended even when that field is hidden.
        StringBuilder msisdn = new StringBuilder();
        EditText ddd = (EditText) view.findViewById(R.id.my_page_row_3_text_1);
        EditText phone = (EditText) view.findViewById(R.id.my_page_row_3_text_2);

        // Input is rejected when the visible area code field is empty or when the phone field is
        // empty. A hidden, empty area code field is allowed.
        if ((TextUtils.isEmpty(ddd.getText()) && ddd.getVisibility() == View.VISIBLE)
                || TextUtils.isEmpty(phone.getText())) {
            // Dismissed right away, since no request is made on this path.
            progress.dismiss();
            Toast.makeText(fragmentActivity, R.string.lb_splashdialog1_error1, Toast.LENGTH_SHORT).show();
        } else {
            msisdn.append(ddd.getText());
            msisdn.append(phone.getText());

            HttpTarget httpTarget = new HttpTarget(new OnHttpTaskCompleted<Carrier>() {

                @Override
                public void onSuccess(Response<Carrier> response) {

                    // An empty success body is treated the same as a request error: the same
                    // invalid response toast.
                    if (response.isNotEmpty()) {

                        Carrier carrier = response.getBody();

                        // Only a carrier whose id equals 130 goes on to the pincode request. Any
                        // other carrier leads to the not recognized dialog.
                        if (carrier.getId() == 130) {

                            Log.v(TAG, "Carrier validated. " + carrier);

                            HttpPincode httpPincode = new HttpPincode(new OnHttpTaskCompleted<PincodeResponse>() {

                                @Override
                                public void onSuccess(Response<PincodeResponse> response) {
                                    // stop loading
                                    progress.dismiss();

                                    // An empty success response only dismisses the progress
                                    // dialog, with no message and no code dialog.
                                    if (response.isNotEmpty()) {
                                        PincodeResponse pincodeResponse = response.getBody();
                                        // storing pincode identifier to use later when validating it
                                        SharedPreferences prefs = fragmentActivity.getSharedPreferences(
                                                Config.PREFS.getValue(), Context.MODE_PRIVATE);
                                        // This id is what doValidatePincode later sends with the
                                        // typed code. commit writes synchronously, so the id is
                                        // stored before the code dialog opens.
                                        prefs.edit().putString(CoreConstants.PINCODE_ID, pincodeResponse.getId())
                                                .commit();

                                        Log.v(TAG, "Pincode sent and saved. " + response);

                                        buildSigneDialog();
                                    }
                                }

                                @Override
                                public void onError(Response<PincodeResponse> response) {
                                    // stop loading
                                    progress.dismiss();
                                    Log.v(TAG, "Pincode not sent. " + response);
                                    Toast.makeText(fragmentActivity.getApplicationContext(),
                                            R.string.lb_pin_text_error_sending, Toast.LENGTH_LONG).show();
                                }

                            });

                            // Sent only after the carrier check passes, so the carrier and pincode
                            // requests run one after the other and never overlap.
                            POST<PincodeResponse> method = httpPincode.reqSend(String.valueOf(msisdn));
                            httpPincode.execute(AsyncRequest.req(method));

                        } else {
                            Log.v(TAG, "Carrier not validated." + carrier);
                            progress.dismiss();
                            buildNotRecognizedMsisdnDialog();
                        }
                    } else {
                        // stop loading
                        progress.dismiss();
                        Toast.makeText(fragmentActivity, R.string.lb_val_text_invalid_response, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<Carrier> response) {
                    // stop loading
                    progress.dismiss();
                    Toast.makeText(fragmentActivity, R.string.lb_val_text_invalid_response, Toast.LENGTH_SHORT).show();
                }

            });

            // to validate
            GET<Carrier> method = httpTarget.reqGet(String.valueOf(msisdn), accessKey);
            // The carrier request is the first link of the chain; everything after it happens in
            // its callbacks.
            httpTarget.execute(AsyncRequest.req(method));
        }
    }

    /**
     * Tells the user that the number's carrier is not accepted. Confirming closes this activity
     * and starts MainActivity in a new task.
     */
    private void buildNotRecognizedMsisdnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        // The empty handler makes the builder create the button; the button's real action is set
        // in onShow.
        builder.setPositiveButton(R.string.lb_carrier_validation_button1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setMessage(R.string.lb_carrier_validation_text).setTitle(R.string.lb_carrier_validation_title);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialog) {
                // Dialog buttons exist only once the dialog is shown, which is why the listener is
                // attached in onShow.
                Button p = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                p.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.v(Config.TAG.getValue(), "VALIDATION: redirecting to home screen.");
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // getActivity is read before finish, so the intent still has a valid
                        // context. finish only schedules the close, so startActivity still works
                        // afterwards.
                        getActivity().finish();
                        startActivity(i);
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Asks for the received pincode. The positive button validates the code and the negative
     * button sends a new one.
     */
    private void buildSigneDialog() {
        Log.v("APPLOG", "PINCODE: sending pincode.");

        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);

        // set up the input
        final EditText input = new EditText(fragmentActivity);
        input.setHint(R.string.lb_splashdialog1_hint);

        // Specifies the type of text the EditText is expecting.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(lp);

        input.setGravity(Gravity.CENTER);
        builder.setView(input);

        // add the buttons
        builder.setPositiveButton(R.string.lb_splashdialog1_button1,
                new DialogInterface.OnClickListener() {
                    // Placeholder handlers. In onShow they are replaced with View listeners, and
                    // because of that a click does not close the dialog on its own.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // set up the buttons
        builder.setNegativeButton(R.string.lb_splashdialog1_button2,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.setMessage(R.string.lb_splashdialog1_text).setTitle(R.string.lb_splashdialog1_title);
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Button p = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

                p.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.v("APPLOG", "PINCODE: starting validation.");

                        String pincode = input.getText().toString();
                        // An empty code keeps the dialog open and shows an error toast.
                        if (TextUtils.isEmpty(pincode)) {
                            Toast.makeText(fragmentActivity, R.string.lb_splashdialog1_error2, Toast.LENGTH_SHORT).show();
                        } else {
                            // to perform validation
                            dialog.dismiss();
                            // The dialog is dismissed first; doValidatePincode then shows its own
                            // progress dialog.
                            doValidatePincode(String.valueOf(input.getText()));
                        }
                    }
                });

                Button n = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                n.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Log.v("APPLOG", "PINCODE: resending pincode.");
                        dialog.dismiss();
                        // doSendPincode reads the number from the page fields again, so the user
                        // can change the number before a resend.
                        doSendPincode();
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Checks the typed pincode against the id stored by doSendPincode. It then signs in with the
     * user identifier, the msisdn returned in the response and the access key. If the code is
     * rejected, the entry dialog opens again so the user can retry.
     */
    public void doValidatePincode(String pincode) {
        SharedPreferences prefs = fragmentActivity.getSharedPreferences(
                Config.PREFS.getValue(), Context.MODE_PRIVATE);
        final String accessKey = prefs.getString(Config.ACCESS_KEY.getValue(), null);

        // create progress dialog during the request
        progress = ProgressDialog.show(fragmentActivity, "", getString(R.string.lb_pin_text_validating), true);

        HttpPincode httpPincode = new HttpPincode(new OnHttpTaskCompleted<PincodeResponse>() {

            @Override
            public void onSuccess(Response<PincodeResponse> response) {

                if (response.isNotEmpty()) {
                    PincodeResponse pincodeResponse = response.getBody();
                    // storing pincode identifier to use later when validating it
                    SharedPreferences prefs = fragmentActivity.getSharedPreferences(
                            Config.PREFS.getValue(), Context.MODE_PRIVATE);
                    // The id from the validation response replaces the id stored when the code was
                    // sent.
                    prefs.edit().putString(CoreConstants.PINCODE_ID, pincodeResponse.getId())
                            .commit();

                    Log.v(TAG, "Pincode validated. Signin started. " + response);

                    // The progress dialog stays open here; OnSigninPostCompleted dismisses it.
                    HttpSignin httpSignin = new HttpSignin(new OnSigninPostCompleted());
                    POST<AccountInfo> method = httpSignin.reqPost(
                            identifier, pincodeResponse.getMsisdn(), accessKey);
                    httpSignin.execute(AsyncRequest.req(method));
                } else {
                    // An empty success body ends the flow quietly, with no message and no sign-in.
                    progress.dismiss();
                }
            }

            @Override
            public void onError(Response<PincodeResponse> response) {
                // stop loading
                progress.dismiss();
                Log.v(TAG, "Pincode not validated.");
                Toast.makeText(fragmentActivity.getApplicationContext(),
                        R.string.lb_pin_text_error_validating, Toast.LENGTH_LONG).show();
                // Opens the code dialog again so the user can type another code or ask for a
                // resend.
                buildSigneDialog();
            }
        });

        // This is the local prefs, not the field. If no pincode was sent before, the id is null
        // and is passed on as it is.
        String id = prefs.getString(CoreConstants.PINCODE_ID, null);

        POST<PincodeResponse> method = httpPincode.reqValidate(id, pincode);
        httpPincode.execute(AsyncRequest.req(method));
    }

    /**
     * Ends the chain. A saved account moves the user to the welcome screen, while a failed save,
     * an empty body or an error leaves the user on this page with a toast. progress is checked for
     * null because this callback does not create it.
     */
    private class OnSigninPostCompleted extends OnHttpTaskCompleted<AccountInfo> {

        @Override
        public void onSuccess(Response<AccountInfo> response) {

            if (response.isNotEmpty()) {

                // After the save, the field account is reloaded from the service, so
                // startDefaultBehavior reads the stored copy.
                if (AccountService.save(response.getBody())) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    account = AccountService.load();
                    startDefaultBehavior();

                } else {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    Toast.makeText(fragmentActivity, "An error just occured, " + "please, try again later.", Toast.LENGTH_LONG).show();
                }
            } else {
                if (progress != null) {
                    progress.dismiss();
                }
                Toast.makeText(fragmentActivity, R.string.lb_signin_error, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(Response<AccountInfo> response) {
            if (progress != null) {
                progress.dismiss();
            }
            Toast.makeText(fragmentActivity, R.string.lb_signin_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands over to WelcomeActivity with the subscription flag and the formatted msisdn as extras,
     * and closes the current activity.
     */
    private void startDefaultBehavior() {
        Intent i = new Intent(fragmentActivity, WelcomeActivity.class);
        i.putExtra("subscribed", AccountService.isUserSubscribed(account));
        i.putExtra("msisdn", Util.getMsisdnFormatted(account.getMsisdn()));
        // startActivity still works after finish. The fade transition must come after
        // startActivity so that it applies to that start.
        fragmentActivity.finish();
        startActivity(i);

        // overriding the default transition animation
        fragmentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * For active users, title 3 is underlined over its whole length to look like a link, and a
     * click opens confirmationDialog. For other users, title 3 and divider 2 become INVISIBLE,
     * which keeps their space in the layout, unlike GONE.
     */
    private void refreshLayout(boolean active, View v) {
        TextView title3 = (TextView) v.findViewById(R.id.my_page_title_3);
        LinearLayout divider2 = (LinearLayout) v.findViewById(R.id.my_page_divider_2);

        if (active) {
            SpannableString spannable = new SpannableString(title3.getText());
            spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
            title3.setText(spannable);
            title3.setOnClickListener(clickListener);

        } else {
            title3.setVisibility(View.INVISIBLE);
            divider2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes any value through String.valueOf, so counters show as digits and null shows as the
     * text null. A missing view is only logged; nothing is thrown.
     */
    private static final void setTextView(int id, Object content, View parent) {
        TextView view = (TextView) parent.findViewById(id);
        if (view != null) {
            view.setText(String.valueOf(content));
        } else {
            Log.e("APPLOG", "View not found to set text...");
        }
    }

    /**
     * Builds the page summary: a counter per content filter rule plus the account data.
     */
    private Summary getSummary() {
        // Every rule starts at zero, so a rule that matches no content still has its own entry at
        // its index.
        Summary summary = new Summary();
        AccountInfo account = getAccountInfo();
        List<Content> c = getContents();
        SparseIntArray summaryMap = new SparseIntArray();

        for (int i = 0, nsize = ResourceConstants.CONTENT_FILTER_RULES.size(); i < nsize; i++) {
            summaryMap.append(i, 0);
        }

        if (c != null && !c.isEmpty()) {
            // identify content throughout the rules for my page
            for (Content content : c) {
                if (ResourceConstants.CONTENT_FILTER_RULES.size() > 0) {
                    // check filters
                    for (int i = 0, nsize = ResourceConstants.CONTENT_FILTER_RULES.size(); i < nsize; i++) {
                        // For each content, every rule adds its match count to its total. If two
                        // contents give 1 and 2 for rule 0, counter 0 ends at 3.
                        int total = applyContentFilter(ResourceConstants.CONTENT_FILTER_RULES.get(i), content);
                        // append on a key that already exists falls back to put, so this
                        // overwrites the running total rather than adding a second entry.
                        summaryMap.append(i, summaryMap.get(i) + total);
                    }
                }
            }
        }
        // The fallback messages are stored next to the raw values, so the page can show one when a
        // value is missing or the account is inactive.
        summary.setCounterMap(summaryMap);
        summary.setStatus(account.getStatus());
        summary.setMsisdn(account.getMsisdn());
        summary.setSubscribedOn(account.getSubscribedOn());
        summary.setActiveUntil(account.getExpiresOn());
        summary.setRenewal(account.getNextRenewalOn());
        summary.setMsisdnMsg(getString(R.string.lb_mypage_no_msisdn));
        summary.setSubscribedOnMsg(getString(R.string.lb_mypage_not_subs_on));
        summary.setActiveUntilMsg(getString(R.string.lb_mypage_not_active_until));
        summary.setRenewalMsg(getString(R.string.lb_mypage_not_renewal));

        return summary;
    }

    /**
     * Counts the elements whose type equals the filter's element type; a null or empty list gives
     * 0. For example, types A, B and A against filter type A give 2.
     */
    private int countElementsType(List<Element> e, ContentFilter contentFilter) {
        int count = 0;
        if (e != null && !e.isEmpty()) {
            for (Element element : e) {
                String cfElementType = contentFilter.getElementType();
                String eElementType = element.getType();

                // count only if both values are equals
                if (cfElementType.equals(eElementType)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns how much one content adds to one rule. The filter fields that are set must all
     * match: a template type id above 0, a non-empty service alias, a non-empty element type. With
     * an element type set, the result is the number of elements of that type; without one, a match
     * gives 1 and anything else gives 0. For example, a filter with template 5, alias S and type
     * A, checked against a content with template 5, alias S and elements A, A, B, gives 2.
     */
    private int applyContentFilter(ContentFilter contentFilter, Content c) {
        int count = 0;

        if (contentFilter.getTemplateTypeId() > 0) {
            // has templateTypeId setting...

            if (contentFilter.getServiceAlias() != null && !contentFilter.getServiceAlias().isEmpty()) {
                // has templateTypeId and service alias...

                if (contentFilter.getElementType() != null && !contentFilter.getElementType().isEmpty()) {
                    // has Element Type setting...

                    String cfServiceAlias = contentFilter.getServiceAlias();
                    String cServiceAlias = c.getServiceAlias();

                    // count only if both values are equals
                    if (contentFilter.getTemplateTypeId() == c.getTemplateTypeId() && cfServiceAlias.equals(cServiceAlias)) {
                        count = countElementsType(c.getElements(), contentFilter);
                    }

                } else {
                    // does not have Element Type setting

                    if (contentFilter.getTemplateTypeId() == c.getTemplateTypeId()) {

                        String cfServiceAlias = contentFilter.getServiceAlias();
                        String cServiceAlias = c.getServiceAlias();

                        // count only if both values are equals
                        if (cfServiceAlias.equals(cServiceAlias)) {
                            count = 1;
                        }
                    }
                }

            } else {
                // does not have service alias
                if (contentFilter.getElementType() != null && !contentFilter.getElementType().isEmpty()) {
                    // has Element Type setting...

                    if (contentFilter.getTemplateTypeId() == c.getTemplateTypeId()) {
                        count = countElementsType(c.getElements(), contentFilter);
                    }

                } else {
                    // does not have Element Type setting...

                    if (contentFilter.getTemplateTypeId() == c.getTemplateTypeId()) {
                        count = 1;
                    }
                }
            }

        } else {
            // does not have templateTypeId setting...

            if (contentFilter.getElementType() != null && !contentFilter.getElementType().isEmpty()) {
                // has Element Type setting: nothing is counted
            } else {
                // does not have Element Type setting...

                String cfServiceAlias = contentFilter.getServiceAlias();
                String cServiceAlias = c.getServiceAlias();

                // count only if both values are equals
                if (cfServiceAlias.equals(cServiceAlias)) {
                    count = 1;
                }
            }
        }

        return count;
    }

    /**
     * Reads the stored account on each call, so callers see any save made since onCreateView.
     */
    private AccountInfo getAccountInfo() {
        return AccountService.load();
    }

    private List<Content> getContents() {
        List<Content> c = ContentService.findAll();
        // The count is logged for each page build.
        Log.v("APPLOG", "Found [" + c.size() + "] contents.");
        return c;
    }

    /**
     * The host must be a MainActivity. This refreshes the signed status in its navigation adapter
     * after the account has changed.
     */
    private void buildMenu(FragmentActivity activity) {
        MainActivity main = (MainActivity) activity;
        getAccountInfo();

        main.customAdapter.updateUserSignedStatus();
        main.customAdapter.notifyDataSetChanged();
    }

    /**
     * Attached to title 3 by refreshLayout, and only for active users.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            confirmationDialog();
        }

    };

    /**
     * Asks the user to confirm the unsubscribe. On yes, the DELETE request is sent when the
     * network is up; otherwise the wait dialog is dismissed and the offline toast is shown. The
     * dialog is kept in the alert field.
     */
    public void confirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.confirmation_text).setTitle(R.string.confirmation_title);

        builder.setNegativeButton(R.string.confirmation_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.confirmation_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        progressDialog = ProgressDialog
                                .show(getActivity(),
                                        "",
                                        getActivity().getString(
                                                R.string.wait), true);
                        if (NetworkUtils.isOnline(getActivity())) {
                            HttpUnsubscribe httpUnsubscribe = new HttpUnsubscribe(
                                    new OnUnsubscribeDeleteCompleted());
                            DELETE<Void> method = httpUnsubscribe.reqDelete();
                            httpUnsubscribe.execute(AsyncRequest.req(method));

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(),
                                    R.string.lb_offline_text3,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

        alert = builder.create();
        alert.show();
    }

    /**
     * On success, the stored account's status is set to NOT_FOUND and saved, the menu is refreshed
     * and the home screen is shown. Because of the casts, the host must be a MainActivity that is
     * also an ActionBarActivity.
     */
    private class OnUnsubscribeDeleteCompleted extends
            OnHttpTaskCompleted<Void> {

        @Override
        public void onSuccess(Response<Void> response) {
            progressDialog.dismiss();
            AccountInfo account = getAccountInfo();
            // Only this freshly loaded copy changes; the fragment's account field keeps its old
            // status.
            account.setStatus(CobraStatus.NOT_FOUND.getValue());
            AccountService.save(account);
            Toast.makeText(getActivity(), R.string.unsubscribe_success,
                    Toast.LENGTH_LONG).show();
            buildMenu(getActivity());
            CoreUtil.displayHomeScreen((ActionBarActivity) getActivity());
        }

        @Override
        public void onError(Response<Void> response) {
            // On error the stored account is left unchanged and only a generic toast is shown.
            progressDialog.dismiss();
            Toast.makeText(getActivity(), R.string.generic_error,
                    Toast.LENGTH_LONG).show();
        }
    }
}
