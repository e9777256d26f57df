package br.com.taldera.monetize.whitelabel.resources.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import br.com.taldera.monetize.whitelabel.resources.fonts.TypefaceManager;

/**
 * Button drawn with the brand font its android:fontFamily names.
 */
public class TypefaceButton extends Button {

	public TypefaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypefaceManager.applyTypeface(this, attrs);
	}
}
