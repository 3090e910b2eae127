// Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, served only by JitPack, not by
// Maven Central): a plain slider view with a left and a right thumb between a minimum and a
// maximum. It has one thumb (the left one) when the layout's rsb_mode says single or, without
// rsb_mode, after setValue(float); otherwise two. Only the members the app calls.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private float minValue = 0f;
    private float maxValue = 100f;
    private float leftValue = 0f;
    private float rightValue = 100f;
    private boolean rangeMode = true;
    private boolean modeFromLayout;
    private OnRangeChangedListener listener;

    /** Which thumb a drag moves: 0 none, 1 left, 2 right. */
    private int dragging;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2f * density);
        selectedPaint.setColor(0xFF1E88E5);
        selectedPaint.setStrokeWidth(2f * density);
        thumbPaint.setColor(0xFF1E88E5);
        // The layout may give the library's own attributes rsb_min, rsb_max and rsb_mode
        // (1 single, 2 range); they are read by name, as the stand-in declares no styleable.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("rsb_min".equals(name)) {
                    minValue = attrs.getAttributeFloatValue(i, minValue);
                } else if ("rsb_max".equals(name)) {
                    maxValue = attrs.getAttributeFloatValue(i, maxValue);
                } else if ("rsb_mode".equals(name)) {
                    rangeMode = attrs.getAttributeIntValue(i, 2) != 1;
                    modeFromLayout = true;
                }
            }
            leftValue = minValue;
            rightValue = maxValue;
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the lowest and highest value; the thumbs are kept inside. */
    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        rightValue = rangeMode ? clamp(rightValue) : maxValue;
        leftValue = rangeMode ? Math.min(clamp(leftValue), rightValue) : clamp(leftValue);
        invalidate();
    }

    /** Sets the left (or only) thumb, clamped to the range and, with two thumbs, to the right one. */
    public void setValue(float value) {
        if (!modeFromLayout) {
            rangeMode = false;
        }
        leftValue = rangeMode ? Math.min(clamp(value), rightValue) : clamp(value);
        if (!rangeMode) {
            rightValue = maxValue;
        }
        changed(false);
    }

    /** Sets both thumbs, clamped to the range, the left one not above the right. */
    public void setValue(float left, float right) {
        if (!modeFromLayout) {
            rangeMode = true;
        }
        rightValue = clamp(right);
        leftValue = Math.min(clamp(left), rightValue);
        changed(false);
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private void changed(boolean fromUser) {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, fromUser);
        }
    }

    private float thumbRadius() {
        return 10f * getResources().getDisplayMetrics().density;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        float span = maxValue - minValue;
        return start + (span <= 0f ? 0f : (value - minValue) / span * width);
    }

    private float valueOf(float x) {
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        if (width <= 0f) {
            return minValue;
        }
        return clamp(minValue + (x - start) / width * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3f * thumbRadius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, trackPaint);
        float from = rangeMode ? xOf(leftValue) : xOf(minValue);
        float to = rangeMode ? xOf(rightValue) : xOf(leftValue);
        canvas.drawLine(from, y, to, y, selectedPaint);
        canvas.drawCircle(xOf(leftValue), y, thumbRadius(), thumbPaint);
        if (rangeMode) {
            canvas.drawCircle(xOf(rightValue), y, thumbRadius(), thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; with one thumb always the left one.
                dragging = !rangeMode || Math.abs(x - xOf(leftValue)) <= Math.abs(x - xOf(rightValue)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragging == 1);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, dragging == 1);
                    }
                    dragging = 0;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = valueOf(x);
        if (dragging == 1) {
            leftValue = rangeMode ? Math.min(value, rightValue) : value;
        } else if (dragging == 2) {
            rightValue = Math.max(value, leftValue);
        } else {
            return;
        }
        changed(true);
    }
}
