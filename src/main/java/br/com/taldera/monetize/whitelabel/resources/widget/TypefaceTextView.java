/*
 * A TextView that passes its XML attributes to TypefaceManager.applyTypeface right after the
 * superclass constructor. As a result, a fontFamily that names a registered style sets that font.
 */
package br.com.taldera.monetize.whitelabel.resources.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.taldera.monetize.whitelabel.resources.fonts.TypefaceManager;

/**
 * TextView drawn with the brand font its android:fontFamily names.
 */
public class TypefaceTextView extends TextView {

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypefaceManager.applyTypeface(this, attrs);
	}
}
