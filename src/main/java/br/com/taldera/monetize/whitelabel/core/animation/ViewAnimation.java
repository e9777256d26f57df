/*
 * Static helpers show or hide a view with a fade or slide animation, and other helpers toggle a
 * view's visibility by id. Each animation helper starts the animation and sets the final
 * visibility at once rather than when the animation ends: "in" helpers make the view VISIBLE and
 * "out" helpers make it GONE. Overloads without a duration use DEFAULT_DURATION. The find, visible
 * and gone helpers search a given parent view first, then the activity, and change nothing when no
 * view is found.
 */
package br.com.taldera.monetize.whitelabel.core.animation;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

/* 
 * ANIMATION UTILS
 */
public class ViewAnimation {
	/**
	 * Animation length in milliseconds for every overload that takes no duration.
	 */
	public static final int DEFAULT_DURATION = 400;

    public static void fadeIn(View view) {
        Animation animate = new AlphaAnimation(0f, 1f);
        animate.setInterpolator(new DecelerateInterpolator());
        animate.setDuration(DEFAULT_DURATION);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeOut(View view) {
        Animation animate = new AlphaAnimation(1f, 0f);
        // Accelerating here, against the decelerating fade-in, so a fade-out starts slowly and
        // ends fast.
        animate.setInterpolator(new AccelerateInterpolator());
        animate.setDuration(DEFAULT_DURATION);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public static void fadeIn(View view, int duration) {
        Animation animate = new AlphaAnimation(0f, 1f);
        animate.setInterpolator(new DecelerateInterpolator());
        animate.setDuration(duration);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeOut(View view, int duration) {
        Animation animate = new AlphaAnimation(1f, 0f);
        animate.setInterpolator(new AccelerateInterpolator());
        animate.setDuration(duration);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public static void slideToRight(View view) {
        // Distances are the view's current width in pixels: a view 300 px wide moves from x offset
        // 0 to 300. A view not yet laid out has width 0 and does not move.
        TranslateAnimation animate = new TranslateAnimation(0, view.getWidth(), 0, 0);
        animate.setDuration(DEFAULT_DURATION);
        // Fill-after keeps the view drawn at its end offset once the animation stops instead of
        // snapping back.
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public static void slideFromRight(View view, int duration) {
        // Starts one full width to the right and ends at the laid-out position, for example 300 to
        // 0 for a 300 px view.
        TranslateAnimation animate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        view.setVisibility(View.VISIBLE);
        animate.setDuration(duration);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        // Moving the view to the top of its parent's child order lets it draw over the siblings it
        // slides across.
        view.bringToFront();
    }

    public static void slideToRight(View view, int duration) {
        TranslateAnimation animate = new TranslateAnimation(0, view.getWidth(), 0, 0);
        animate.setDuration(duration);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public static void slideFromRight(View view) {
        TranslateAnimation animate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        view.setVisibility(View.VISIBLE);
        animate.setDuration(DEFAULT_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.bringToFront();
    }

    public static void slideToLeft(View view) {
        // The negative width moves the view leftward; for a 300 px view the offset runs from 0 to
        // -300.
        TranslateAnimation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animate.setDuration(DEFAULT_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public static void slideFromLeft(View view) {
        TranslateAnimation animate = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        view.setVisibility(View.VISIBLE);
        animate.setDuration(DEFAULT_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.bringToFront();
    }

    public static void slideToLeft(View view, int duration) {
		TranslateAnimation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
		animate.setDuration(duration);
		animate.setFillAfter(true);
		view.startAnimation(animate);
		view.setVisibility(View.GONE);
	}

    public static void slideFromLeft(View view, int duration) {		
		TranslateAnimation animate = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
		view.setVisibility(View.VISIBLE);
		animate.setDuration(duration);
		animate.setFillAfter(true);
		view.startAnimation(animate);
		view.bringToFront();
	}

    public static void slideToBottom(View view) {
        // Vertical slides use the view's height instead of its width, and the x offsets stay 0.
        TranslateAnimation animate = new TranslateAnimation(0,0,0,view.getHeight());
        animate.setDuration(DEFAULT_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public static void slideToBottom(View view, int duration) {
		TranslateAnimation animate = new TranslateAnimation(0,0,0,view.getHeight());
		animate.setDuration(duration);
		animate.setFillAfter(true);
		view.startAnimation(animate);
		view.setVisibility(View.GONE);
	}
    
    public static void slideFromBottom(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        view.setVisibility(View.VISIBLE);
        animate.setDuration(DEFAULT_DURATION);
        animate.setFillAfter(true);
        view.bringToFront();
        view.startAnimation(animate);
    }

    public static void slideFromBottom(View view, int duration) {
		TranslateAnimation animate = new TranslateAnimation(0,0,view.getHeight(),0);
		view.setVisibility(View.VISIBLE);
		animate.setDuration(duration);
		animate.setFillAfter(true);
		view.bringToFront();
		view.startAnimation(animate);
	}

    public static void slideToTop(View view) {
        // The negative height moves the view upward, out of its own bounds.
        TranslateAnimation animate = new TranslateAnimation(0,0,0,-view.getHeight());
        animate.setDuration(DEFAULT_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public static void slideFromTop(View view) {
        TranslateAnimation animate = new TranslateAnimation(0,0,-view.getHeight(),0);
        view.setVisibility(View.VISIBLE);
        animate.setDuration(DEFAULT_DURATION);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.bringToFront();
    }

	/**
	 * Looks the view up through find; an id that matches nothing leaves every view unchanged.
	 */
	public static final void visible(FragmentActivity fa, View parent, int id) {
		View v = find(fa, parent, id);
		if(v != null) v.setVisibility(View.VISIBLE);
	}

	public static final void visible(View parent, int id) {
		// A null activity limits the search to parent.
		visible(Util.<FragmentActivity>nullOf(), parent, id);
	}

	public static final void visible(FragmentActivity fa, int id) {
		// A null parent makes find search the activity's whole view hierarchy.
		visible(fa,  Util.<View>nullOf(), id);
	}

	public static final void gone(FragmentActivity fa, View parent, int id) {
		View v = find(fa, parent, id);
		// Logs the found view, or "null" when nothing matched, at verbose level under the shared
		// config tag.
		Log.v(Config.TAG.getValue(), String.valueOf(v));
		if(v != null) v.setVisibility(View.GONE);
	}

	public static final void gone(View parent, int id) {
		gone(Util.<FragmentActivity>nullOf(), parent, id);
	}

	public static final void gone(FragmentActivity fa, int id) {
		gone(fa,  Util.<View>nullOf(), id);
	}

	/**
	 * A non-null parent wins: the activity is never searched when a parent is given, even if the
	 * id is not under that parent. If both are null, the result is null.
	 */
	public static final View find(FragmentActivity fa, View parent, int id) {
		View v = Util.<View>nullOf();
		if(Util.isNotNull(parent)) {
			v = parent.findViewById(id);
		} else if(Util.isNotNull(fa)) {
			v= fa.findViewById(id);
		}
		return v;
	}

	public static final View find(View parent, int id) {
		return find(Util.<FragmentActivity>nullOf(), parent, id);
	}


}
