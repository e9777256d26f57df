/*
 * Swaps the page for the web view's full-screen video and back. onShowCustomView hides the
 * non-video view, fills the video container with the given view, and reports true to the callback.
 * onHideCustomView undoes those steps, tells the WebView through the saved CustomViewCallback that
 * the view is gone, and reports false. setOnToggledFullscreen must be called before either event,
 * because both call the callback directly.
 */
package br.com.taldera.monetize.whitelabel.core.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows an HTML5 video of the web view full screen: the video view goes into the activity's video layout in place
 * of its other views, and the callback hears each change.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoViewCallback = callback;
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		toggledFullscreenCallback.toggledFullscreen(true);
	}

	@Override
	public void onHideCustomView() {
		activityVideoView.setVisibility(View.INVISIBLE);
		// Clearing the container means the next onShowCustomView adds its view to an empty layout.
		activityVideoView.removeAllViews();
		activityNonVideoView.setVisibility(View.VISIBLE);
		videoViewCallback.onCustomViewHidden();
		toggledFullscreenCallback.toggledFullscreen(false);
	}

	@Override
	public View getVideoLoadingProgressView() {
		// The WebView shows this view while a video is loading.
		return loadingView;
	}
}
