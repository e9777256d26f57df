// Stand-in for appcompat's android.support.v7.app.ActionBar (not served by any registry): the six methods the
// project calls, passed to the platform android.app.ActionBar so titles, custom views and colours really show.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {

	private final android.app.ActionBar actionBar;

	ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setCustomView(int resId) {
		actionBar.setCustomView(resId);
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		actionBar.setDisplayShowCustomEnabled(showCustom);
	}

	public void setTitle(CharSequence title) {
		actionBar.setTitle(title);
	}

	public void setSubtitle(CharSequence subtitle) {
		actionBar.setSubtitle(subtitle);
	}

	public void setBackgroundDrawable(Drawable drawable) {
		actionBar.setBackgroundDrawable(drawable);
	}
}
