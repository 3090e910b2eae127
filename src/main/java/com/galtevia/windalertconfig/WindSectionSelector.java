/*
 * Draws a ring of wind-direction sectors centred in the view and lets the user toggle sectors by
 * touch. A set of selected directions drives the fill colour, labels and checkmarks, while a
 * transient preselected direction highlights the sector under the finger. The touch listener in
 * setup() moves a gesture through down, move and up/cancel states using touchedDirection and
 * preselectedDirection. It calls toggleSector() only when the finger is lifted over the sector it
 * went down on. Both the gesture and setSelectedSectors() report changes to the optional listener
 * as a copied set.
 */
package com.galtevia.windalertconfig;

import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.navigation.AttributeIds;

import com.galtevia.R;
import com.galtevia.data.IntercardinalDirection;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Custom view for selecting sectors of wind directions.
 */
public final class WindSectionSelector extends View {

    /**
     * One dp in pixels, subtracted from the shorter view side before the radii are derived; it is
     * also the default border stroke width.
     */
    private static final float PADDING = FormatUtils.INSTANCE.dpToPxInt(1);
    /**
     * Blur radius for the label text shadows.
     */
    private static final float SHADOW_RADIUS = FormatUtils.INSTANCE.dpToPxInt(3);

    /**
     * Reused on every frame so that draw() does not allocate these objects per sector.
     */
    private final Rect textBounds = new Rect();
    private final Path sectorPath = new Path();

    private Paint selectedFillPaint;
    private Paint preselectedFillPaint;
    private Paint unselectedFillPaint;
    private Paint borderPaint;

    private Paint unselectedTextPaint;
    private Paint selectedTextPaint;
    private Paint preselectedTextPaint;

    private BitmapDrawable checkmarkDrawable;

    private boolean showLabels;
    private boolean touchEnabled;

    @Nullable
    private ValueFormatter weatherDataFormatter;

    /**
     * Share of half the shorter side taken by the outer radius; setup() overwrites this default
     * from the styled attributes.
     */
    private float radiusFraction = 0.8f;
    /**
     * Half-sweep in degrees of each sector's outer arc; arcEndInset is the same for the inner arc,
     * and both are set in setup().
     */
    private float arcStartInset;
    private float arcEndInset;

    /**
     * Insertion-ordered set of the toggled directions, which the draw and touch code both read.
     */
    private final Set<IntercardinalDirection> selectedSectors = new LinkedHashSet<>();

    /**
     * Direction highlighted while a finger is down on it, shown in preference to the selected
     * look; null when nothing is being pressed.
     */
    @Nullable
    private IntercardinalDirection preselectedDirection;

    /**
     * Sector where the current gesture started, used to decide whether lifting the finger toggles
     * anything.
     */
    @Nullable
    private IntercardinalDirection touchedDirection;

    @Nullable
    private SectorsChangeListener sectorsChangeListener;

    public WindSectionSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup(attrs);
    }

    public WindSectionSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup(attrs);
    }

    /**
     * Returns a copy, so callers cannot change the internal selection without going through
     * setSelectedSectors().
     */
    public Set<IntercardinalDirection> getSelectedSectors() {
        return new HashSet<>(selectedSectors);
    }

    public void setOnSectorsChangeListener(SectorsChangeListener listener) {
        sectorsChangeListener = listener;
    }

    /**
     * Sets the selected sectors. Calls the {@link SectorsChangeListener} if the selected sectors change.
     */
    public void setSelectedSectors(final Set<? extends IntercardinalDirection> sectors) {
        // Set equality ignores order, so passing the same directions again neither redraws nor
        // notifies the listener.
        if (!sectors.equals(selectedSectors)) {
            selectedSectors.clear();
            selectedSectors.addAll(sectors);
            invalidate();

            if (sectorsChangeListener != null) {
                sectorsChangeListener.onSectorsChanged(getSelectedSectors());
            }
        }
    }

    public void setWeatherDataFormatter(@Nullable ValueFormatter formatter) {
        weatherDataFormatter = formatter;
    }

    /**
     * Draws all sectors and, if enabled, their labels and checkmarks.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int height = getHeight();
        int width = getWidth();

        // Inner radius is 0.3 of the outer one, so sectors form a ring around an empty centre.
        int outerRadius = getOuterRadius();
        int innerRadius = getInnerRadius();

        RectF outerRect = new RectF(width / 2f - outerRadius, height / 2f - outerRadius,
                width / 2f + outerRadius, height / 2f + outerRadius);
        RectF innerRect = new RectF(width / 2f - innerRadius, height / 2f - innerRadius,
                width / 2f + innerRadius, height / 2f + innerRadius);

        for (IntercardinalDirection direction : IntercardinalDirection.values()) {
            drawSector(canvas, outerRect, innerRect, direction);
            if (showLabels) {
                // Integer arithmetic places labels at 78% and checkmarks at 48% of the outer
                // radius; with outerRadius 200 that is 156 and 96, both inside the ring spanning
                // 60 to 200.
                drawLabel(canvas, direction, outerRadius * 78 / 100, width, height);
                drawCheckmark(canvas, direction, outerRadius * 48 / 100, width, height);
            }
        }
    }

    private void drawSector(Canvas canvas, RectF outerRect, RectF innerRect, IntercardinalDirection direction) {
        // Android measures arc angles clockwise from 3 o'clock, while compass degrees start at the
        // top; subtracting 90 maps 0° to -90 (top) and 90° to 0 (right).
        float startAngle = direction.getDegrees() - 90;

        // The preselected highlight wins over the selected state. Selected sectors get no separate
        // outline because their fill paint already strokes the edge at border width.
        if (preselectedDirection == direction) {
            // fill sector with preselected color
            drawSectorPath(canvas, outerRect, innerRect, startAngle, preselectedFillPaint);
            // draw outline
            drawSectorPath(canvas, outerRect, innerRect, startAngle, borderPaint);
        } else if (selectedSectors.contains(direction)) {
            // fill sector with selected color
            drawSectorPath(canvas, outerRect, innerRect, startAngle, selectedFillPaint);
        } else {
            // fill sector with background color
            drawSectorPath(canvas, outerRect, innerRect, startAngle, unselectedFillPaint);
            // draw outline
            drawSectorPath(canvas, outerRect, innerRect, startAngle, borderPaint);
        }
    }

    private void drawSectorPath(Canvas canvas, RectF outerRect, RectF innerRect, float startAngle, Paint paint) {
        // rewind() clears the path but keeps its storage. The outer arc then runs clockwise, and
        // the inner arc runs back counter-clockwise, so arcTo adds a straight radial edge between
        // them. The final zero-sweep arcTo only draws a line back to the first point, closing the
        // outline.
        sectorPath.rewind();
        // arc outer circle
        sectorPath.arcTo(outerRect, startAngle - arcStartInset, arcStartInset * 2);
        // arc inner circle
        sectorPath.arcTo(innerRect, startAngle + arcEndInset, -arcEndInset * 2);
        // close path
        sectorPath.arcTo(outerRect, startAngle - arcStartInset, 0);

        canvas.drawPath(sectorPath, paint);
    }

    private void drawLabel(Canvas canvas, IntercardinalDirection direction, int radius, int width, int height) {
        float azimuth = direction.getDegrees();

        // The preselected paint overrides the selected or unselected choice, matching the fill
        // precedence in drawSector().
        Paint paint = selectedSectors.contains(direction) ? selectedTextPaint : unselectedTextPaint;
        if (preselectedDirection == direction) {
            paint = preselectedTextPaint;
        }

        // convert to rad
        double alpha = azimuth / 180d * Math.PI;

        // screen coordinates
        float x = (float) (width / 2 + radius * Math.sin(alpha));
        // Screen y grows downward, so the cosine term is subtracted to place 0° above the centre.
        float y = (float) (height / 2 - radius * Math.cos(alpha));

        if (weatherDataFormatter != null) {
            String label = (weatherDataFormatter.formatIntercardinalDirection(direction));
            if (label != null) {
                paint.getTextBounds(label, 0, label.length(), textBounds);
                // drawText positions the baseline, so shifting left by half the width and down by
                // half the text height roughly centres the label on the point; without a formatter
                // or label nothing is drawn.
                canvas.drawText(label, x - textBounds.width() / 2f, y + textBounds.height() / 2f, paint);
            }
        }
    }

    private void drawCheckmark(Canvas canvas, IntercardinalDirection direction, int radius, int width, int height) {
        // Checkmarks mark only toggled sectors and ignore the preselected highlight.
        if (!selectedSectors.contains(direction)) {
            return;
        }

        float azimuth = direction.getDegrees();

        double alpha = azimuth / 180d * Math.PI;

        float x = (float) (width / 2 + radius * Math.sin(alpha));
        float y = (float) (height / 2 - radius * Math.cos(alpha));

        //noinspection ConstantConditions
        Bitmap checkmarkBitmap = checkmarkDrawable.getBitmap();
        if (checkmarkBitmap != null) {
            // Offsetting by half the bitmap size turns the computed point into the bitmap's
            // centre.
            x = x - (checkmarkBitmap.getWidth() / 2f);
            y = y - (checkmarkBitmap.getHeight() / 2f);

            canvas.drawBitmap(checkmarkBitmap, x, y, selectedTextPaint);
        }
    }

    /**
     * Get intercardinal direction for coordinates, if coordinates are in visible sector.
     */
    private IntercardinalDirection directionAt(float x, float y) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        float length = (float) Math.hypot((double) x - centerX, (double) y - centerY);

        // Only touches inside the ring map to a sector; the length > 0 check also keeps the asin
        // division away from zero.
        if (length > 0 && length >= getInnerRadius() && length <= getOuterRadius()) {
            // compass orientation (0°: looking to the top, 90°: looking to the right)
            double azimuthRad = Math.asin((double) (x - centerX) / length);

            // compass orientation
            double azimuth = azimuthRad * 180 / Math.PI;

            // mirror results below the center
            if (y - centerY > 0) {
                // asin only yields -90..90, which covers the upper half; below the centre the
                // angle is mirrored, so a point straight below gives 180 and one down-left at 45°
                // gives 180 - (-45) = 225.
                azimuth = 180 - azimuth;
            }

            // The cast truncates toward zero before the angle is mapped to a direction.
            return IntercardinalDirection.Companion.getInstance((int) azimuth);
        } else {
            return null;
        }
    }

    private int getInnerRadius() {
        // With a 400-pixel shorter side and 2 pixels of padding, this gives (int) 47.76 = 47 here
        // and (int) 159.2 = 159 for the outer radius.
        return (int) ((Math.min(getHeight(), getWidth()) - PADDING) * 0.3f * radiusFraction * 0.5f);
    }

    private int getOuterRadius() {
        return (int) ((Math.min(getHeight(), getWidth()) - PADDING) * radiusFraction * 0.5f);
    }

    /**
     * Only the set and the listener are updated here; the touch handler invalidates afterwards.
     */
    private void toggleSector(IntercardinalDirection direction) {
        if (selectedSectors.contains(direction)) {
            selectedSectors.remove(direction);
        } else {
            selectedSectors.add(direction);
        }

        if (sectorsChangeListener != null) {
            sectorsChangeListener.onSectorsChanged(getSelectedSectors());
        }
    }

    /**
     * Extracts attributes from xml descriptor.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setup(AttributeSet attrs) {
        // Attributes are read by their index in AttributeIds.attributeIds, and the array must be
        // recycled in the finally block even if a read throws.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, AttributeIds.attributeIds,
                0, 0);

        try {
            float arcInsetRatio = a.getFloat(3, 0.5f);
            // With the default ratio 0.5, the outer arc spans 2 × 22.0 = 44° of each 45° slot,
            // leaving a 1° gap between sectors.
            arcStartInset = 45f / 2 - arcInsetRatio;
            // Dividing by the 0.3 inner-radius factor widens the inner gap in degrees (0.5 gives
            // 22.5 - 1.67 = 20.83), so the gap keeps roughly the same pixel width at both radii.
            arcEndInset = 45f / 2 - arcInsetRatio / 0.3f;

            int borderColor = a.getColor(5, Color.BLACK);
            int borderWidth = a.getDimensionPixelSize(9, (int) PADDING);
            // Selected sectors are filled and stroked in the border colour at border width, which
            // is why drawSector() skips their outline.
            selectedFillPaint = new Paint();
            selectedFillPaint.setColor(borderColor);
            selectedFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            selectedFillPaint.setStrokeWidth(borderWidth);
            selectedFillPaint.setAntiAlias(true);

            int unselectedColor = a.getColor(11, Color.TRANSPARENT);

            unselectedFillPaint = new Paint();
            unselectedFillPaint.setColor(unselectedColor);
            unselectedFillPaint.setStyle(Paint.Style.FILL);
            unselectedFillPaint.setAntiAlias(true);

            // Without its own attribute, the pressed highlight falls back to the unselected fill
            // colour.
            int preselectedColor = a.getColor(0, unselectedColor);

            preselectedFillPaint = new Paint();
            preselectedFillPaint.setColor(preselectedColor);
            preselectedFillPaint.setStyle(Paint.Style.FILL);
            preselectedFillPaint.setAntiAlias(true);

            int frameColor = a.getColor(2, Color.BLACK);

            borderPaint = new Paint();
            borderPaint.setColor(frameColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true);

            int labelShadowColor = a.getColor(10, Color.TRANSPARENT);
            int labelColor = a.getColor(12, Color.BLACK);

            unselectedTextPaint = new Paint();
            unselectedTextPaint.setColor(labelColor);
            unselectedTextPaint.setAntiAlias(true);
            unselectedTextPaint.setTextSize(FormatUtils.INSTANCE.dpToPxInt(18));
            unselectedTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            unselectedTextPaint.setShadowLayer(SHADOW_RADIUS, 0, 0, labelShadowColor);

            int selectedLabelColor = a.getColor(6, Color.BLACK);

            selectedTextPaint = new Paint();
            selectedTextPaint.setColor(selectedLabelColor);
            selectedTextPaint.setAntiAlias(true);
            selectedTextPaint.setTextSize(FormatUtils.INSTANCE.dpToPxInt(18));
            selectedTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            selectedTextPaint.setShadowLayer(SHADOW_RADIUS, 0, 0, labelShadowColor);

            int preselectedLabelColor = a.getColor(6, Color.BLACK);

            preselectedTextPaint = new Paint();
            preselectedTextPaint.setColor(preselectedLabelColor);
            preselectedTextPaint.setAntiAlias(true);
            preselectedTextPaint.setTextSize(FormatUtils.INSTANCE.dpToPxInt(18));
            preselectedTextPaint.setShadowLayer(SHADOW_RADIUS, 0, 0, labelShadowColor);

            radiusFraction = a.getFloat(8, 0.8f);
            showLabels = a.getBoolean(7, true);
            touchEnabled = a.getBoolean(4, true);
        } finally {
            a.recycle();
        }

        checkmarkDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_alertconfig_checkmark);

        // Returning false lets events pass through when touch is off, and returning false on a
        // down outside the ring means this gesture's later events are not delivered.
        setOnTouchListener((view, ev) -> {
            if (!touchEnabled) {
                return false;
            }

            int action = ev.getActionMasked();

            IntercardinalDirection direction = directionAt(ev.getX(), ev.getY());

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The origin sector is remembered and highlighted right away as press
                    // feedback.
                    touchedDirection = direction;

                    if (direction != preselectedDirection) {
                        preselectedDirection = direction;
                        invalidate();
                    }

                    return direction != null;

                case MotionEvent.ACTION_MOVE:
                    // Moving back onto the origin sector restores the highlight, and moving
                    // anywhere else clears it, so it only ever shows the sector a release would
                    // toggle.
                    if (direction != preselectedDirection && direction == touchedDirection) {
                        preselectedDirection = direction;
                        invalidate();
                    } else if (preselectedDirection != null && direction != touchedDirection) {
                        preselectedDirection = null;
                        invalidate();
                    }

                    return direction != null;

                case MotionEvent.ACTION_UP:
                    // This is computed before touchedDirection is cleared; reversing the order
                    // would make every release compare against null.
                    boolean sameSector = direction == touchedDirection;
                    touchedDirection = null;
                    preselectedDirection = null;

                    if (direction != null && sameSector) {
                        // A sector is toggled only when the finger is lifted over the sector it
                        // went down on.
                        toggleSector(direction);
                        // Needed to redraw the new selection, because toggleSector() does not
                        // invalidate.
                        invalidate();
                    }

                    return direction != null;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture clears the press state without toggling anything.
                    touchedDirection = null;

                    if (preselectedDirection != null) {
                        preselectedDirection = null;
                        invalidate();
                    }

                    return direction != null;
            }

            return false;
        });
    }

    /**
     * Receives a copy of the selection after each change made by setSelectedSectors() or by a
     * completed tap.
     */
    public interface SectorsChangeListener {
        /**
         * The selected sector directions changed.
         */
        void onSectorsChanged(Set<? extends IntercardinalDirection> directions);
    }
}
