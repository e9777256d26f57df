/*
 * Maps the three Roboto style names to their font files under fonts/. It is exposed as one shared
 * instance, to be registered through TypefaceManager.addTextStyleExtractor.
 */
package br.com.taldera.monetize.whitelabel.resources.fonts.extractor;

import br.com.taldera.monetize.whitelabel.resources.fonts.TextStyleExtractor;

public class RobotoTextFamilyExtractor extends TextStyleExtractor {

	private static final RobotoTextFamilyExtractor instance = new RobotoTextFamilyExtractor();

	private RobotoTextFamilyExtractor() {
		super("roboto_light", "Roboto-Light.ttf",
				"roboto_regular", "Roboto-Regular.ttf",
				"roboto_bold", "Roboto-Bold.ttf");
	}

	public static RobotoTextFamilyExtractor getInstance() {
		return instance;
	}
}
