package br.com.taldera.monetize.whitelabel.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of a content (activity_viewcontent), whose HTML5 videos go full screen through a
 * {@link VideoEnabledWebChromeClient}.
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
