/*
 * Entry screen of this app: it registers three font-family extractors with TypefaceManager and
 * saves the installed version name to shared preferences, then on each start checks that the core
 * library reports the version in Version.CORE_VERSION_NAME. On a match it closes itself and opens
 * SplashActivity; on a mismatch it stays open behind a dialog showing both versions.
 */
package br.com.taldera.monetize.whitelabel.launcher.timboaforma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import br.com.taldera.monetize.whitelabel.core.VersionCore;
import br.com.taldera.monetize.whitelabel.core.activity.SplashActivity;
import br.com.taldera.monetize.whitelabel.resources.fonts.TypefaceManager;
import br.com.taldera.monetize.whitelabel.resources.fonts.extractor.RobotoTextFamilyExtractor;
import br.com.taldera.monetize.whitelabel.resources.fonts.extractor.TeutonTextFamilyExtractor;
import br.com.taldera.monetize.whitelabel.resources.fonts.extractor.TimSansTextFamilyExtractor;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;

public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setManagedFonts();
		setAppVersion();
		setContentView(R.layout.activity_launcher);
	}

	private static void setManagedFonts() {
		TypefaceManager.addTextStyleExtractor(TeutonTextFamilyExtractor.getInstance());
		TypefaceManager.addTextStyleExtractor(RobotoTextFamilyExtractor.getInstance());
		TypefaceManager.addTextStyleExtractor(TimSansTextFamilyExtractor.getInstance());
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, so returning to this screen after a mismatch shows the dialog
		// again.
		if (checkCoreVersion()) {
			finish();
			startActivity(new Intent(this, SplashActivity.class));
		}
	}

	private void setAppVersion() {
		// If the package lookup fails, the empty string is what gets stored as the version.
		String versionName = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final SharedPreferences sharedPreferences = getSharedPreferences(Config.PREFS.getValue(), MODE_PRIVATE);
		// commit writes synchronously, so the value is saved before onCreate goes on to set the
		// layout.
		sharedPreferences.edit()
				.putString(Config.APP_VERSION.getValue(), versionName)
				.commit();
	}

	private boolean checkCoreVersion() {
		final String actualCoreVersionName = new VersionCore().getVersionName(this);
		final String expectedCoreVersionName = Version.CORE_VERSION_NAME;

		// Exact string equality, so "2.7.8" and "2.7.8 " differ; calling equals on the constant
		// also copes with a null actual name.
		if (expectedCoreVersionName.equals(actualCoreVersionName)) {
			return true;
		} else {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Wrong Core Version");
			dialog.setMessage("Actual: " + actualCoreVersionName + "\nExpected: " + expectedCoreVersionName);
			dialog.show();
			return false;
		}
	}

}
