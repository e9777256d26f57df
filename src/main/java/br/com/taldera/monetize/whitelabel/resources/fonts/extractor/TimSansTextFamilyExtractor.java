/*
 * Maps the two TIMSans style names to their font files under fonts/. It is exposed as one shared
 * instance, to be registered with TypefaceManager.
 */
package br.com.taldera.monetize.whitelabel.resources.fonts.extractor;

import br.com.taldera.monetize.whitelabel.resources.fonts.TextStyleExtractor;

public class TimSansTextFamilyExtractor extends TextStyleExtractor {

	private static final TimSansTextFamilyExtractor instance = new TimSansTextFamilyExtractor();

	private TimSansTextFamilyExtractor() {
		super("timsans_regular", "TIMSans-Regular.ttf",
				"timsans_bold", "TIMSans-Bold.ttf");
	}

	public static TimSansTextFamilyExtractor getInstance() {
		return instance;
	}
}
