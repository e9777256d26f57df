/*
 * Styles an activity's support action bar from resource ids held in static fields. init fills
 * these fields once. actionBarSetup later reads them to build a colored title with a font span, an
 * optional appended complement and a subtitle, then paints the background and calls
 * setCustomSizes. setCustomSizes finds the platform title and subtitle TextViews and resizes them.
 * It remembers the title's first measured size in shared preferences so that size can be restored
 * when no subtitle shows. setCustomView separately swaps in a custom layout named by a string
 * resource, and because all state is static, every activity sees the last values passed to init or
 * setBackgroundDrawable.
 */
package br.com.taldera.monetize.whitelabel.core.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.core.util.TypeFaceSpan;
import br.com.taldera.monetize.whitelabel.sdk.enums.Config;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

public class ActionbarService {

	/**
	 * Shared-preferences key for the title's first measured text size, stored in pixels.
	 */
	public static final String TITLE_SIZE = "title_size";

	/**
	 * These fields hold resource ids, not values; colors, fonts and sizes are string resources
	 * read at use, so init must run before actionBarSetup or setCustomSizes.
	 */
	public static int actionbarTitle;

	public static int actionbarSubtitle;

	public static int actionbarFont1;

	public static int actionbarFont2;

	public static int actionbarTitleColor;

	public static int actionbarSubtitleColor;

	public static int actionbarBackgroundColor;

	public static int actionbarDefaultFont;

	public static int actionbarDefaultColor;

	/**
	 * Ids of string resources holding an integer sp size; an id of zero or below leaves the
	 * subtitle size unchanged and makes the title return to its saved original size.
	 */
	public static int actionbarTitleSize;

	public static int actionbarSubtitleSize;

	/**
	 * Typeface style constants, or -1, which getActionBarTitleTypeface turns into bold.
	 */
	public static int actionbarTitleTypeface;

	public static int actionbarSubtitleTypeface;

	/**
	 * When non-null, used instead of the plain color background built from
	 * actionbarBackgroundColor.
	 */
	public static Drawable backgroundDrawable;

	public static final void init(int actionbarTitle, int actionbarSubtitle, int actionbarFont1, int actionbarFont2, int actionbarTitleColor, int actionbarSubtitleColor, int actionbarBackgroundColor, int actionbarDefaultFont,
			int actionbarDefaultColor, int actionbarTitleSize, int actionbarSubtitleSize) {

		// Only whether a resource named actionbar_title_not_bold exists matters here, not its
		// value; its presence switches both styles to normal.
		boolean isBoldTitle = Util.getResourceIdByString("actionbar_title_not_bold") == 0;

		if (isBoldTitle) {
			// -1 falls back to bold in getActionBarTitleTypeface()
			init(actionbarTitle, actionbarSubtitle, actionbarFont1, actionbarFont2, actionbarTitleColor, actionbarSubtitleColor, actionbarBackgroundColor, actionbarDefaultFont, actionbarDefaultColor, actionbarTitleSize,
					actionbarSubtitleSize, -1, -1);
		} else {
			init(actionbarTitle, actionbarSubtitle, actionbarFont1, actionbarFont2, actionbarTitleColor, actionbarSubtitleColor, actionbarBackgroundColor, actionbarDefaultFont, actionbarDefaultColor, actionbarTitleSize,
					actionbarSubtitleSize, Typeface.NORMAL, Typeface.NORMAL);
		}
	}

	public static final void init(int actionbarTitle, int actionbarSubtitle, int actionbarFont1, int actionbarFont2, int actionbarTitleColor, int actionbarSubtitleColor, int actionbarBackgroundColor, int actionbarDefaultFont,
			int actionbarDefaultColor, int actionbarTitleSize, int actionbarSubtitleSize, int actionbarTitleTypeface, int actionbarSubtitleTypeface) {
		ActionbarService.actionbarTitle = actionbarTitle;
		ActionbarService.actionbarSubtitle = actionbarSubtitle;
		ActionbarService.actionbarFont1 = actionbarFont1;
		ActionbarService.actionbarFont2 = actionbarFont2;
		ActionbarService.actionbarTitleColor = actionbarTitleColor;
		ActionbarService.actionbarSubtitleColor = actionbarSubtitleColor;
		ActionbarService.actionbarBackgroundColor = actionbarBackgroundColor;
		ActionbarService.actionbarDefaultFont = actionbarDefaultFont;
		ActionbarService.actionbarDefaultColor = actionbarDefaultColor;
		ActionbarService.actionbarTitleSize = actionbarTitleSize;
		ActionbarService.actionbarSubtitleSize = actionbarSubtitleSize;
		ActionbarService.actionbarTitleTypeface = actionbarTitleTypeface;
		ActionbarService.actionbarSubtitleTypeface = actionbarSubtitleTypeface;
	}

	private static TextView getActionbarViewTitle(ActionBarActivity act) {

		// Resolves the platform's action_bar_title id at run time by name; getIdentifier returns 0
		// when no such id exists.
		int titleId = act.getResources().getIdentifier("action_bar_title", "id", "android");

		return (TextView) act.findViewById(titleId);
	}

	private static TextView getActionbarViewSubtitle(ActionBarActivity act) {

		int subtitleId = act.getResources().getIdentifier("action_bar_subtitle", "id", "android");

		return (TextView) act.findViewById(subtitleId);
	}

	private static void saveOriginalTitleSize(ActionBarActivity act, float size) {

		SharedPreferences prefs = act.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);

		// Only the first size is kept, since a later call would otherwise store a size already
		// changed by setCustomSizes and lose the original.
		if (!prefs.contains(TITLE_SIZE)) {
			prefs.edit().putFloat(TITLE_SIZE, size).commit();
		}
	}

	private static float loadOriginalTitleSize(ActionBarActivity act) {

		float scaledDensity = act.getResources().getDisplayMetrics().scaledDensity;

		SharedPreferences prefs = act.getSharedPreferences(Config.PREFS.getValue(), Context.MODE_PRIVATE);

		// The stored size is in pixels, as returned by getTextSize, so dividing by scaledDensity
		// turns it back into sp. For example, 54 px at scaledDensity 1.5 gives 36 sp, and with
		// nothing stored the default 36 at scaledDensity 2.0 gives 18.
		float titleSize = prefs.getFloat(TITLE_SIZE, 36) / scaledDensity;

		return titleSize;
	}

	public static void setCustomSizes(ActionBarActivity act) {

		int titleSizeId = ActionbarService.actionbarTitleSize;
		int subtitleSizeId = ActionbarService.actionbarSubtitleSize;

		TextView viewTitle = getActionbarViewTitle(act);
		TextView viewSubtitle = getActionbarViewSubtitle(act);

		// Both views must be found, otherwise nothing is saved or resized.
		if (viewTitle != null && viewSubtitle != null) {
			saveOriginalTitleSize(act, viewTitle.getTextSize());
			// A custom title size applies only while the subtitle view is not GONE; otherwise, or
			// with no size id, the title goes back to its saved original size.
			if ((titleSizeId > 0) && (viewSubtitle.getVisibility() != View.GONE)) {
				// The size resource is a numeric string such as "20"; any other text makes
				// Integer.parseInt throw NumberFormatException.
				viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(act.getString(titleSizeId)));
			} else {
				viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, loadOriginalTitleSize(act));
			}
			if (subtitleSizeId > 0) {
				viewSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(act.getString(subtitleSizeId)));
			}
		}
	}

	/**
	 * Retrieve a identifier of a string that has a layout resource identifier
	 * Then set the actionbar as custom
	 * 
	 * @param act
	 */
	public static void setCustomView(ActionBarActivity act) {

		// custom_actionbar holds the name of a layout, which a second lookup turns into an id; a
		// zero id at either step leaves the action bar unchanged.
		int customActionConfig = Util.getResourceIdByString("custom_actionbar");

		if (customActionConfig != 0) {
			String customAction = act.getResources().getString(customActionConfig);

			int customActionId = Util.getResourceIdByString(customAction);
			if (customActionId != 0) {
				act.getSupportActionBar().setCustomView(customActionId);
				act.getSupportActionBar().setDisplayShowCustomEnabled(true);
			}
		}

	}

	/**
	 * Retrieve the configured layout for the actionbar.
	 * 
	 * @param act
	 * @param showSubtitle
	 */
	public static void actionBarSetup(ActionBarActivity act, boolean showSubtitle) {
		actionBarSetup(act, showSubtitle, null);
	}

	public static void actionBarSetup(ActionBarActivity act, boolean showSubtitle, String title) {
		// Without a support action bar the whole setup is skipped, including the resizing at the
		// end.
		ActionBar ab = act.getSupportActionBar();
		if (ab != null) {

			SpannableString titleSpannableString;

			// A null or empty title falls back to the configured title resource.
			if (!TextUtils.isEmpty(title)) {
				titleSpannableString = new SpannableString(title);
			} else {
				titleSpannableString = new SpannableString(act.getString(ActionbarService.actionbarTitle));
			}

			SpannableString titleComplementSpannableString = null;

			int titleColor;
			if (showSubtitle) {

				// Colors are hex strings parsed as a long and cast to int so that a full ARGB
				// value fits: "FF000000" parses to 4278190080 and becomes 0xFF000000, opaque
				// black, a value Integer.parseInt would reject as out of range.
				titleColor = (int) Long.parseLong(act.getString(ActionbarService.actionbarTitleColor), 16);

				titleSpannableString.setSpan(new TypeFaceSpan(act, act.getString(ActionbarService.actionbarFont1)), 0, titleSpannableString.length(), 0);
				titleSpannableString.setSpan(new StyleSpan(getActionBarTitleTypeface()), 0, titleSpannableString.length(), 0);

				// titulo complemento
				int actionBarTitleComplementId = Util.getResourceIdByString("actionbar_title_complement");
				// Once the complement resource exists, its size, color and font resources are
				// looked up without checks, so all three must be defined.
				if (actionBarTitleComplementId != 0) {
					String titleComplementText = act.getString(actionBarTitleComplementId);

					// cria string complemento
					titleComplementSpannableString = new SpannableString(titleComplementText);

					// seta tamanho do complemento
					int titleComplementSize = Util.convertSpToPixels(Integer.parseInt(act.getString(Util.getResourceIdByString("actionbar_title_complement_size"))));
					// The sp size is converted first because AbsoluteSizeSpan's int constructor
					// takes pixels.
					titleComplementSpannableString.setSpan(new AbsoluteSizeSpan(titleComplementSize), 0, titleComplementSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// seta cor do complemento
					int titleComplementColor = (int) Long.parseLong(act.getString(Util.getResourceIdByString("actionbar_title_complement_color")), 16);
					titleComplementSpannableString.setSpan(new ForegroundColorSpan(titleComplementColor), 0, titleComplementSpannableString.length(), 0);

					// seta fonte do complemento
					String titleComplementFont = act.getString(Util.getResourceIdByString("actionbar_title_complement_font"));
					titleComplementSpannableString.setSpan(new TypeFaceSpan(act, titleComplementFont), 0, titleComplementSpannableString.length(), 0);
					titleComplementSpannableString.setSpan(new StyleSpan(getActionBarTitleTypeface()), 0, titleComplementSpannableString.length(), 0);
				}

				int subtitleColor = (int) Long.parseLong(act.getString(ActionbarService.actionbarSubtitleColor), 16);
				String subtitle = act.getString(ActionbarService.actionbarSubtitle);
				SpannableString st = new SpannableString(subtitle);
				// Alterando a cor
				st.setSpan(new ForegroundColorSpan(subtitleColor), 0, st.length(), 0);
				st.setSpan(new TypeFaceSpan(act, act.getString(ActionbarService.actionbarFont2)), 0, st.length(), 0);
				ab.setSubtitle(st);
			} else {
				// Without a subtitle, the title gets the default font and color, with no bold
				// style span and no complement.
				ab.setSubtitle(null);

				titleColor = (int) Long.parseLong(act.getString(ActionbarService.actionbarDefaultColor), 16);

				// setando fonte
				titleSpannableString.setSpan(new TypeFaceSpan(act, act.getString(ActionbarService.actionbarDefaultFont)), 0, titleSpannableString.length(), 0);
			}

			// setando cor
			titleSpannableString.setSpan(new ForegroundColorSpan(titleColor), 0, titleSpannableString.length(), 0);

			SpannableStringBuilder titleSpannableStringBuilder = new SpannableStringBuilder();
			titleSpannableStringBuilder.append(titleSpannableString);

			// complementar
			if (titleComplementSpannableString != null) {
				titleSpannableStringBuilder.append(titleComplementSpannableString);
			}

			// API 16 gets the title as plain text
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
				// On API 16 the title is set as plain text, so all spans are dropped and the
				// complement text is fetched again and concatenated.
				if (titleComplementSpannableString == null) {
					ab.setTitle(titleSpannableString.toString());
				} else {
					ab.setTitle(titleSpannableString.toString() + act.getString(Util.getResourceIdByString("actionbar_title_complement")));
				}
			} else {
				ab.setTitle(titleSpannableStringBuilder);
			}

			int backgroundColor = (int) Long.parseLong(act.getString(ActionbarService.actionbarBackgroundColor), 16);

			ab.setBackgroundDrawable(backgroundDrawable == null ? new ColorDrawable(backgroundColor) : backgroundDrawable);

			// Resizing runs last, after the title and subtitle are set, so it sees the subtitle
			// view's current visibility.
			setCustomSizes(act);
		}
	}

	private static int getActionBarTitleTypeface() {
		// Maps the -1 marker stored by init to bold; any other value is passed to StyleSpan as is.
		return ActionbarService.actionbarTitleTypeface == -1 ? Typeface.BOLD : ActionbarService.actionbarTitleTypeface;
	}

	/**
	 * Affects only later actionBarSetup calls; passing null restores the color background.
	 */
	public static void setBackgroundDrawable(Drawable _backgroundDrawable) {
		backgroundDrawable = _backgroundDrawable;
	}
}
