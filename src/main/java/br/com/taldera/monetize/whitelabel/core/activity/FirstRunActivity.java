/*
 * First-run screen. On creation it records in the shared preferences that the first run has
 * happened, shows a FragmentFirstRun at position 1, and logs the screen view. The activity drives
 * the fragment's audio: it calls audioView on each resume and stops the audio when back sends the
 * user on to MainActivity.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.fragment.FragmentFirstRun;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;

import java.util.Collections;
import java.util.List;

public class FirstRunActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_run);

        // The flag is written before anything is shown, so it is already false even if the user
        // leaves this screen at once; commit saves it synchronously.
        registerFirstRun();

        // The fragment receives its starting page in the position argument, and this activity
        // always passes 1.
        int position = 1;
        FragmentFirstRun firstRun = new FragmentFirstRun();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        firstRun.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_first_run, firstRun);
        fragmentTransaction.commit();
        
        CoreUtil.registerScreen(this, "firstrun_signed");
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getVisibleFragment();
        if (fragment != null && fragment instanceof FragmentFirstRun) {
            FragmentFirstRun firstRunFragment = (FragmentFirstRun) fragment;
            firstRunFragment.stopAudio();
        }
        final Intent intent = new Intent(this, MainActivity.class);
        this.finish();
        android.util.Log.v("APPLOG","DESTROY");
        this.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Fragment fragment = getVisibleFragment();
        if (fragment != null && fragment instanceof FragmentFirstRun) {
            FragmentFirstRun firstRunFragment = (FragmentFirstRun) fragment;
            firstRunFragment.audioView();
        }
    }
    
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = FirstRunActivity.this.getSupportFragmentManager();
        // Only the one container is checked; its fragment is returned only if it is present and
        // visible, and otherwise the method returns null.
        List<Fragment> fragments = Collections.singletonList(fragmentManager.findFragmentById(R.id.fragment_first_run));
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    private void registerFirstRun() {
        SharedPreferences preferences = getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean(Config.FIRST_RUN.getValue(), false).commit();
    }
}
