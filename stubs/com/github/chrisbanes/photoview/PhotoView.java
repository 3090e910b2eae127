// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, served only by JitPack, not by Maven
// Central): an image view that keeps a zoom scale, without pinch gestures. Only the members the
// app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private float scale = 1f;
    private boolean allowParentInterceptOnEdge = true;
    private OnMatrixChangedListener matrixChangeListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getScale() {
        return scale;
    }

    /** Sets the zoom scale at once; animate is ignored. */
    public void setScale(float scale, boolean animate) {
        this.scale = scale;
        setScaleX(scale);
        setScaleY(scale);
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(new RectF(0f, 0f, getWidth() * scale, getHeight() * scale));
        }
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        this.allowParentInterceptOnEdge = allow;
    }
}
