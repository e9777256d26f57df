/*
 * Maps the two Teuton style names to their font files under fonts/. It is exposed as one shared
 * instance, to be registered with TypefaceManager.
 */
package br.com.taldera.monetize.whitelabel.resources.fonts.extractor;

import br.com.taldera.monetize.whitelabel.resources.fonts.TextStyleExtractor;

public class TeutonTextFamilyExtractor extends TextStyleExtractor {

	private static final TeutonTextFamilyExtractor instance = new TeutonTextFamilyExtractor();

	private TeutonTextFamilyExtractor() {
		super("teuton_normal", "TeutonNormal.ttf",
				"teuton_fett", "TeutonFett.ttf");
	}

	public static TeutonTextFamilyExtractor getInstance() {
		return instance;
	}
}
