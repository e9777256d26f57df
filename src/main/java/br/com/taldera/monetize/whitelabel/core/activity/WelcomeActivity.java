/*
 * Shows a welcome screen whose layout depends on the "subscribed" flag in the launching intent,
 * and both layouts display the "msisdn" extra. In the subscribed layout the button calls
 * startMain(true). In the other layout the "not now" text calls startMain(false) and the button
 * calls startSignUp. startMain goes to the first-run screen while the first-run preference is true
 * or absent, and otherwise to MainActivity. Every exit path finishes this activity with a fade.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.activity.factory.FirstRunActivityFactory;
import br.com.taldera.monetize.whitelabel.resources.widget.TypefaceButton;
import br.com.taldera.monetize.whitelabel.resources.widget.TypefaceTextView;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;

public class WelcomeActivity extends ActionBarActivity {

    /**
     * Set in onCreate before either prepare method copies it into the msisdn text view.
     */
    String acMsisdn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras; a missing "subscribed" key reads as false and
        // selects the not-subscribed layout.
        boolean subscribed = this.getIntent().getExtras().getBoolean("subscribed");
        acMsisdn = this.getIntent().getExtras().getString("msisdn");
        if (subscribed) {
            this.prepareSubscribed();
        } else {
            this.prepareNotSubscribed();
        }
    }

    private void prepareSubscribed() {
        this.setContentView(R.layout.activity_welcome_subscribed);

        TypefaceButton button = (TypefaceButton) this.findViewById(R.id.goList);
        TypefaceTextView msisdn = (TypefaceTextView) this.findViewById(R.id.msisdn);

        msisdn.setText(acMsisdn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WelcomeActivity.this.startMain(true);
            }
        });
    }

    private void prepareNotSubscribed() {
        this.setContentView(R.layout.activity_welcome_not_subscribed);

        TypefaceButton button = (TypefaceButton) this.findViewById(R.id.goList);
        TypefaceTextView msisdn = (TypefaceTextView) this.findViewById(R.id.msisdn);
        TypefaceTextView notNow = (TypefaceTextView) this.findViewById(R.id.notNow);

        msisdn.setText(acMsisdn);

        notNow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WelcomeActivity.this.startMain(false);
                // Returning false leaves the touch event unconsumed, so the view's own touch
                // handling still runs.
                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WelcomeActivity.this.startSignUp();
            }
        });
    }

    private void startSignUp() {
        Intent i = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        // Sign-up skips the first-run check and always opens MainActivity with "checkout" set to
        // true.
        bundle.putBoolean("checkout", true);
        i.putExtras(bundle);
        startActivity(i);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        this.finish();
    }

    private boolean isFirstRun() {
        SharedPreferences settings = this.getSharedPreferences(Config.PREFS.getValue(), MODE_PRIVATE);
        // An absent key defaults to true, so the screen counts as a first run until something
        // stores false under this key.
        return settings.getBoolean(Config.FIRST_RUN.getValue(), true);
    }

    private void startMain(Boolean subscribed) {
        if(this.isFirstRun()) {
            FirstRunActivityFactory.buildAndRun(this);
            // The activity finishes even when the factory could not resolve the first-run class
            // and started nothing.
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Intent i = new Intent(this, MainActivity.class);
            // Only the subscribed path adds the "userpage" extra; otherwise MainActivity starts
            // with no extras.
            if(subscribed) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("userpage", true);
                i.putExtras(bundle);
            }
            startActivity(i);
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            this.finish();
        }
    }
}
