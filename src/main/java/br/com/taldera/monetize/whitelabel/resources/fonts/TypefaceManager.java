/*
 * Applies fonts by lookup. applyTypeface reads the view's android:fontFamily attribute and asks
 * each registered TextStyleExtractor, in the order they were added, for a font file name. The
 * first match is loaded through getTypeface, which caches each Typeface by file name so each asset
 * is created once. A style that no extractor knows leaves the view's font unchanged.
 */
package br.com.taldera.monetize.whitelabel.resources.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives text views the brand's fonts: a view whose android:fontFamily names a style of a registered family gets that
 * style's font from assets/fonts. Fonts are loaded once.
 */
public class TypefaceManager {

	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	private static final List<TextStyleExtractor> extractors = new ArrayList<TextStyleExtractor>();

	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static void addTextStyleExtractor(TextStyleExtractor extractor) {
		// Adding the same extractor twice has no effect, so running setup again does not duplicate
		// lookups.
		if (!extractors.contains(extractor)) {
			extractors.add(extractor);
		}
	}

	public static void applyTypeface(TextView view, AttributeSet attrs) {
		String style = attrs == null ? null : attrs.getAttributeValue(ANDROID_NAMESPACE, "fontFamily");
		for (TextStyleExtractor extractor : extractors) {
			String fontName = extractor.getFontName(style);
			if (fontName != null) {
				view.setTypeface(getTypeface(view.getContext(), fontName));
				return;
			}
		}
	}

	public static synchronized Typeface getTypeface(Context context, String fontName) {
		Typeface typeface = typefaces.get(fontName);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
			typefaces.put(fontName, typeface);
		}
		return typeface;
	}
}
