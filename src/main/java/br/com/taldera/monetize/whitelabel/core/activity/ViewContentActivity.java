/*
 * Shows one content item as HTML in a video-capable `WebView`. The item is looked up from the
 * "external_id" extra and marked as viewed. Its HTML is built by `ContentReplacer` with the
 * `#access_key#` and `#external_id#` placeholders filled in, then loaded against the app's asset
 * folder with two JavaScript bridges attached. The chrome client's fullscreen callback switches
 * window flags while video plays. On resume the HTML is rebuilt and reloaded only when it changed,
 * and `finish` blanks the page before closing.
 */
package br.com.taldera.monetize.whitelabel.core.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import br.com.taldera.monetize.whitelabel.core.R;
import br.com.taldera.monetize.whitelabel.core.services.ActionbarService;
import br.com.taldera.monetize.whitelabel.core.util.ContentReplacer;
import br.com.taldera.monetize.whitelabel.core.util.CoreUtil;
import br.com.taldera.monetize.whitelabel.core.util.QuestionInterface;
import br.com.taldera.monetize.whitelabel.core.util.WebAppInterface;
import br.com.taldera.monetize.whitelabel.core.widgets.VideoEnabledWebChromeClient;
import br.com.taldera.monetize.whitelabel.core.widgets.VideoEnabledWebView;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.utils.NetworkUtils;

import java.util.HashMap;

public class ViewContentActivity extends ActionBarActivity {

	private VideoEnabledWebView webContent;
	private VideoEnabledWebChromeClient webChromeClient;
	Content content;
	String accessKey;
	String formattedContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewcontent);
		
		// Being offline only triggers a toast; the content is still looked up and shown.
		if(!(NetworkUtils.isOnline(this))){
			Toast.makeText(this, R.string.lb_offline_text2, Toast.LENGTH_SHORT).show();
		}

		SharedPreferences prefs = getSharedPreferences(Config.PREFS.getValue(),
				Context.MODE_PRIVATE);
		// Null when no access key has been saved.
		accessKey = prefs.getString(Config.ACCESS_KEY.getValue(), null);
		// Requires the launching intent to carry extras containing "external_id".
		String externalId = getIntent().getExtras().getString("external_id");
		content = ContentService.findByExternalId(externalId);
		ContentService.setViewed(content);

		// Must run after `accessKey` and `content` are set, since the placeholder values come from
		// them.
		prepareContent();
		webContent = (VideoEnabledWebView) findViewById(R.id.webContent);

		ActionbarService.actionBarSetup(this, false, content.getTitle());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater().inflate(
				R.layout.loading_view, null);
		// The empty `onProgressChanged` override means page-load progress triggers nothing here.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,
				videoLayout, loadingView, webContent) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};

		// Set the toggled fullscreen callback
		webChromeClient.setOnToggledFullscreen(toggleFullCallback);
		webContent.setWebChromeClient(webChromeClient);

		showWebContent();

	}
	
	private void prepareContent(){
		prepareHtmlContent();
	}
	
	private void prepareHtmlContent(){
		HashMap<String, String> options = new HashMap<String, String>();
		// Keys are the literal placeholders that `ContentReplacer` swaps for these values in the
		// content HTML.
		options.put("#access_key#", accessKey);
		options.put("#external_id#", content.getExternalId());
		formattedContent = ContentReplacer.getFormattedHTML(content, options, this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebContent() {
		webContent.setBackgroundColor(Color.TRANSPARENT);
		// Reports the network as available to page scripts regardless of the real connection
		// state.
		webContent.setNetworkAvailable(true);
		WebSettings webSettings = webContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		final WebAppInterface jsInterface = new WebAppInterface(this);
		final QuestionInterface qInterface = new QuestionInterface(this);
		// Page scripts reach these objects under the names `Android` and `AndroidQuestion`.
		webContent.addJavascriptInterface(jsInterface, "Android");
		webContent.addJavascriptInterface(qInterface, "AndroidQuestion");

		// With the asset base URL, relative links in the HTML resolve to files bundled in the app;
		// `about:blank` is used as the history URL.
		webContent.loadDataWithBaseURL("file:///android_asset/",
				formattedContent, "text/html", "utf-8", "about:blank");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the previous HTML so the page is reloaded only when rebuilding produced different
		// markup. An unchanged page keeps its current state instead of reloading.
		String shown = formattedContent;
		prepareContent();
		if (!formattedContent.equals(shown)) {
			showWebContent();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	// Only landscape and portrait are recorded; other orientation values send no event.
	    	CoreUtil.registerEvent(this, "device", "device", "orientation", "landscape");
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    	CoreUtil.registerEvent(this, "device", "device", "orientation", "portrait");
	    }
	   
	}
	
	VideoEnabledWebChromeClient.ToggledFullscreenCallback toggleFullCallback = new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
	{
	    @SuppressLint("NewApi")
		@Override
	    public void toggledFullscreen(boolean fullscreen)
	    {
	        if (fullscreen)
	        {
	            // Entering fullscreen hides the status bar and keeps the screen on while video
	            // plays.
	            WindowManager.LayoutParams attrs = getWindow().getAttributes();
	            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	            getWindow().setAttributes(attrs);
	            // The low-profile flag exists only from API 14, hence the version check.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	            {
	            	@SuppressLint("InlinedApi")
	                int lowProfileFlag = View.SYSTEM_UI_FLAG_LOW_PROFILE;
	                getWindow().getDecorView().setSystemUiVisibility(lowProfileFlag);
	            }
	        }
	        else
	        {
	            WindowManager.LayoutParams attrs = getWindow().getAttributes();
	            // Clearing with `&= ~` removes just these two bits and leaves other window flags
	            // as they were.
	            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
	            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	            getWindow().setAttributes(attrs);
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	            {
	                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	            }
	        }

	    }
	};
	
	@Override
	public void finish() {
		if(webContent != null){
			// Replaces the page with an empty document, so the loaded page and any playing video
			// are unloaded before the activity closes.
			webContent.loadData("", "text/html", "utf-8");
		}
		super.finish();
	}

}
