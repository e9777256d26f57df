package br.com.taldera.monetize.whitelabel.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Adds to ImageView a zoom API and a slot for an OnScaleListener, which this class stores and
 * returns but never calls itself; the constructors just forward to ImageView's.
 */
public class BaseImageView extends ImageView {

    private OnScaleListener onScaleListener;

    /**
     * Inherited Constructors
     */
    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context) {
        super(context);
    }

    /*
     * Public Methods
     */

    public void enableZoom() {

    }

    public void disableZoom() {

    }

    public void zoomIn() {

    }

    public void zoomOut() {

    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    public OnScaleListener getOnScaleListener() {
        return onScaleListener;
    }

    /**
     * Callback contract for a tap on the image and for a scale change, where scaleUp gives the
     * direction.
     */
    public static interface OnScaleListener {

        public void onImageTapped();

        public void onScaleChanged(boolean scaleUp);

    }


}
