package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import br.com.taldera.monetize.whitelabel.resources.fonts.TypefaceManager;

/**
 * Span that draws its text with a font of assets/fonts (used for the action bar title and subtitle).
 */
public class TypeFaceSpan extends MetricAffectingSpan {

	private final Typeface typeface;

	public TypeFaceSpan(Context context, String fontName) {
		typeface = TypefaceManager.getTypeface(context, fontName);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		apply(paint);
	}

	private void apply(TextPaint paint) {
		paint.setTypeface(typeface);
		paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
