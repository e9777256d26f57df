/*
 * Diagnostic screen that shows the API host, the core and app versions, the screen density and
 * size, and the Android version, and lets the user pick an environment. The radio handler only
 * updates the enviroment field, which starts as TEST, and nothing is saved until changeEnvironment
 * runs. That method wipes both preference files and the app's data directory, stores the chosen
 * enum name under APP.ENVIRONMENT, and then ends the process.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.util.Environment;
import br.com.taldera.monetize.whitelabel.resources.ResourceConstants;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;

import java.io.File;

public class EnvironmentActivity extends ActionBarActivity {
	
	private Environment enviroment;
	
	/**
	 * TEST is the default, so changeEnvironment stores TEST if no option was ever selected.
	 */
	public EnvironmentActivity(){
		enviroment = Environment.TEST;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment);
        
        setCurrentEnvironment();
        setCoreVersion();        
        setAppVersion();
        setScreenSize();
        setAndroidVersion();
    }
    
    private void setCurrentEnvironment() {
    	final TextView txtCurrentEnvironment = (TextView) findViewById(R.id.activity_environment_current_environment);
    	// Shows the configured API host constant, not the enviroment field, so this text does not
    	// change when a radio button is picked.
    	txtCurrentEnvironment.setText(ResourceConstants.API_HOST);
    }
    
    private void setCoreVersion() {
    	final TextView txtCoreVersion = (TextView) findViewById(R.id.activity_environment_core_version);
    	// The version is written literally here and matches the value VersionCore.getVersionName
    	// returns, so changing one means changing the other.
    	txtCoreVersion.setText("Core Version: 2.7.8");
    }
    
    private void setAppVersion() {
    	// Stays the literal text "null" if the package lookup fails, so the label then reads "App
    	// Version: null".
    	String versionName = "null";
    	try {
			versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (final NameNotFoundException e) {
		}
    	
    	final TextView txtMonetizeVersion = (TextView) findViewById(R.id.activity_environment_app_version);
        txtMonetizeVersion.setText("App Version: " + versionName);
    }
    
    private void setScreenSize() {
    	String screenSize = null;
    	final float screenDensity = getResources().getDisplayMetrics().density;
    	
    	// Exact float comparisons work because every bucket density (0.75, 1, 1.5, 2, 3, 4) is
    	// exactly representable; any other density, such as 2.625, is shown as the number "2.625".
    	if (screenDensity == 0.75f)
    		screenSize = "ldpi";
    	else if (screenDensity == 1f)
    		screenSize = "mdpi";
    	else if (screenDensity == 1.5f)
    		screenSize = "hdpi";
    	else if (screenDensity == 2f)
    		screenSize = "xhdpi";
    	else if (screenDensity == 3f)
    		screenSize = "xxhdpi";
    	else if (screenDensity == 4f)
    		screenSize = "xxxhdpi";
    	else
    		screenSize = String.valueOf(screenDensity);
    	
    	// Pixel dimensions come from the default display, giving text such as "Screen Size: xhdpi
    	// (720x1280)".
    	final DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	
        final TextView txtScreenSize = (TextView) findViewById(R.id.activity_environment_screen_size);
        txtScreenSize.setText("Screen Size: " + screenSize + " (" + displaymetrics.widthPixels + "x" + displaymetrics.heightPixels + ")");
    }
    
    private void setAndroidVersion() {
    	final TextView txtAndroidVersion = (TextView) findViewById(R.id.activity_environment_android_version);
        txtAndroidVersion.setText("Android Version: " + android.os.Build.VERSION.RELEASE + " (" + android.os.Build.VERSION.SDK_INT + ")");
    }
	
	public void onEnvironmentOptionSelected(View view) {
        // Only the three known radio ids change the field; a click from any other view leaves the
        // current choice as it is.
        if (view.getId() == R.id.activity_environment_radio_test)
        	enviroment = Environment.TEST;
        else if (view.getId() == R.id.activity_environment_radio_homolog)
        	enviroment = Environment.HOMOLOG;
        else if (view.getId() == R.id.activity_environment_radio_production)
        	enviroment = Environment.PRODUCTION;
	}
	
	public void changeEnvironment(View v) {
		// Clearing runs before the new value is written; in the other order, the wipe would erase
		// the choice just stored.
		clearSharedPreferences();
		clearApplicationData();
		
		final SharedPreferences preferences = getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
		final Editor editor = preferences.edit();
		editor.putString("APP.ENVIRONMENT", enviroment.name());
		// commit writes synchronously, so the value is on disk before System.exit ends the
		// process, whereas apply could still be pending when the process dies.
		editor.commit();
		
		// Ends the whole process with status 2 instead of just finishing the activity, so no
		// in-memory state from before the wipe survives.
		System.exit(2);
	}
	
	private void clearSharedPreferences() {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		settings.edit().clear().commit();
		
		final SharedPreferences prefs = getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
	}
	
	private void clearApplicationData() {
	    final File cache = getCacheDir();
	    // The parent of the cache directory is the app's data directory; every entry in it except
	    // lib is deleted, and that includes the cache directory itself.
	    final File appDir = new File(cache.getParent());
	    if (appDir.exists()) {
	        final String[] children = appDir.list();
	        for (String s: children) {
	            if (!s.equals("lib")) {
	                deleteDir(new File(appDir, s));
	                Log.i(Config.TAG.getValue(), "File /data/data/APP_PACKAGE/" + s +" DELETED");
	            }
	        }
	    }
	}
	
	/**
	 * Deletes depth-first, removing children before their directory. The first child that cannot
	 * be deleted stops the walk and returns false, leaving the remaining entries in place. A plain
	 * file skips the loop and is deleted directly.
	 */
	private boolean deleteDir(File dir) {
	    if (dir != null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}
}
