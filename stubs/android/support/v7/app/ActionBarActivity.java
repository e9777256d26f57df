// Stand-in for appcompat's android.support.v7.app.ActionBarActivity (not served by any registry): only the member
// the project calls, over the platform action bar of the support-v4 FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		android.app.ActionBar actionBar = getActionBar();
		return actionBar == null ? null : new ActionBar(actionBar);
	}
}
