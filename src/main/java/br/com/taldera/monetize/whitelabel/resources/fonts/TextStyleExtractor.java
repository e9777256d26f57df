package br.com.taldera.monetize.whitelabel.resources.fonts;

import java.util.HashMap;
import java.util.Map;

/**
 * A font family: maps the style names that layouts give in android:fontFamily to font files under assets/fonts.
 */
public abstract class TextStyleExtractor {

	private final Map<String, String> fontNames = new HashMap<String, String>();

	protected TextStyleExtractor(String... stylesAndFontNames) {
		for (int i = 0; i < stylesAndFontNames.length; i += 2) {
			fontNames.put(stylesAndFontNames[i], stylesAndFontNames[i + 1]);
		}
	}

	public String getFontName(String style) {
		return fontNames.get(style);
	}
}
