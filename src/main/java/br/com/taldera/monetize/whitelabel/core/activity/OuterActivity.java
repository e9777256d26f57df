package br.com.taldera.monetize.whitelabel.core.activity;

/**
 * Holds the base classes of the screens that stand outside the main screen: Activity for the screens with an
 * action bar, FragmentActivity for the first-run tutorial.
 */
public class OuterActivity {

	public static class Activity extends android.support.v7.app.ActionBarActivity {
	}

	public static class FragmentActivity extends android.support.v4.app.FragmentActivity {
	}
}
