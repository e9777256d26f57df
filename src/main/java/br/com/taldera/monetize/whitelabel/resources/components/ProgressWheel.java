/*
 * Draws a circular indicator in two modes that share the progress field. While spinning, onDraw
 * draws a fixed 90-degree arc at the progress angle, moves progress 8 degrees on, and redraws
 * itself after 16 ms, so the arc rotates. Otherwise progress is the sweep of an arc that starts at
 * the top. setProgress and incrementProgress leave spinning mode, and stopSpinning resets progress
 * to 0.
 */
package br.com.taldera.monetize.whitelabel.resources.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: spin() turns an arc round until stopped; setProgress / incrementProgress draw an arc of that
 * many degrees from the top (a countdown of 30 steps of 12 degrees closes the circle). A text is drawn in the middle.
 */
public class ProgressWheel extends View {

	private static final int BAR_COLOR = 0xFF004691;

	private static final int RIM_COLOR = 0x33004691;

	private static final int TEXT_COLOR = 0xFF004691;

	private static final float BAR_WIDTH_DIPS = 4;

	private static final float TEXT_SIZE_SP = 16;

	private static final int SPIN_ARC_DEGREES = 90;

	private static final int SPIN_STEP_DEGREES = 8;

	private static final int FRAME_MILLIS = 16;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF bounds = new RectF();

	private int progress;

	private boolean spinning;

	private String text = "";

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(BAR_WIDTH_DIPS * density);
		barPaint.setColor(BAR_COLOR);
		rimPaint.set(barPaint);
		rimPaint.setColor(RIM_COLOR);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		progress = 0;
		invalidate();
	}

	public void setProgress(int degrees) {
		spinning = false;
		progress = degrees;
		invalidate();
	}

	public void incrementProgress(int degrees) {
		// Capped at 360, so counting past a full circle still draws a full circle; for example,
		// 350 plus 12 draws 360.
		setProgress(Math.min(progress + degrees, 360));
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = barPaint.getStrokeWidth();
		// Insetting by the stroke width keeps the thick arc inside the view's edges.
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (spinning) {
			// Canvas angle 0 points right, so subtracting 90 puts a progress of 0 at the top.
			canvas.drawArc(bounds, progress - 90, SPIN_ARC_DEGREES, false, barPaint);
			progress = (progress + SPIN_STEP_DEGREES) % 360;
			postInvalidateDelayed(FRAME_MILLIS);
		} else {
			canvas.drawArc(bounds, -90, progress, false, barPaint);
		}
		// Centers the text vertically: because ascent is negative, the baseline falls half of
		// (ascent plus descent) below the middle.
		canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
	}
}
