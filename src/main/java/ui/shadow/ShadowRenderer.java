/*
 * Draws soft shadows using three alpha levels of one color. Edges are drawn as a linear gradient
 * across a strip, and corners as a radial gradient over an arc, each after concatenating the
 * caller's matrix inside a save/restore pair. setShadowColor derives the start, middle and end
 * colors that both drawing methods read. The static color and stop arrays are shared scratch
 * buffers refilled on every draw call, so drawing must stay on one thread at a time.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
    /**
     * Stops 0 and 3 stay fixed, while drawCorner overwrites stops 1 and 2 on every call from the
     * elevation and radius.
     */
    private static final float[] RADIAL_STOPS = {0.0f, 0.0f, 0.5f, 1.0f};
    /**
     * Starts all zero and is refilled on every drawCorner call.
     */
    private static final int[] RADIAL_COLORS = new int[4];
    private static final float[] LINEAR_STOPS = {0.0f, 0.5f, 1.0f};
    private static final int[] LINEAR_COLORS = new int[3];
    private final Path cornerPath = new Path();
    private Paint clipPaint = new Paint();
    private final Paint innerPaint = new Paint();
    private final Paint cornerPaint;
    private final Paint edgePaint;
    private int endColor;
    private int middleColor;
    private int startColor;

    public ShadowRenderer() {
        // As ARGB, -16777216 is 0xFF000000, which is black; only its RGB part matters, because
        // setShadowColor replaces the alpha.
        this(-16777216);
    }

    public ShadowRenderer(int color) {
        setShadowColor(color);
        // Color 0 is fully transparent, so drawing the corner path with clipPaint adds no visible
        // pixels.
        this.clipPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG, which reduces gradient banding. edgePaint copies this paint
        // after the style is set, so both paints share dithering and the fill style.
        Paint paint = new Paint(4);
        this.cornerPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.edgePaint = new Paint(paint);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int elevation, float startAngle, float sweepAngle) {
        // A negative sweep selects the reversed case: the gradient colors run from end to start,
        // the bounds are not widened, and no clipping wedge is built.
        boolean reversed = sweepAngle < 0.0f;
        Path path = this.cornerPath;
        if (reversed) {
            int[] colors = RADIAL_COLORS;
            colors[0] = 0;
            colors[1] = this.endColor;
            colors[2] = this.middleColor;
            colors[3] = this.startColor;
        } else {
            // Builds a wedge from the center along the arc and closes it back to the center; this
            // wedge marks the original corner area that is later clipped out.
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();
            // Grows the bounds outward by the elevation on every side, so the gradient covers the
            // shadow ring. This changes the caller's RectF.
            bounds.inset(-elevation, -elevation);
            int[] colors = RADIAL_COLORS;
            colors[0] = 0;
            colors[1] = this.startColor;
            colors[2] = this.middleColor;
            colors[3] = this.endColor;
        }
        // The radius comes from the possibly widened bounds; a zero or negative width draws
        // nothing and leaves the paint unchanged.
        float radius = bounds.width() / 2.0f;
        if (radius <= 0.0f) {
            return;
        }
        // The shadow starts elevation short of the rim. With radius 20 and elevation 8, innerStop
        // is 0.6 and the middle stop is 0.6 + 0.4/2 = 0.8, so the colors are transparent at 0.0,
        // then startColor at 0.6, middleColor at 0.8 and endColor at 1.0.
        float innerStop = 1.0f - (elevation / radius);
        float[] stops = RADIAL_STOPS;
        stops[1] = innerStop;
        stops[2] = innerStop + ((1.0f - innerStop) / 2.0f);
        RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, RADIAL_COLORS, stops, Shader.TileMode.CLAMP);
        this.cornerPaint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);
        // Scales the y axis by height over width, so the circular gradient stretches into an
        // ellipse when the bounds are not square.
        canvas.scale(1.0f, bounds.height() / bounds.width());
        if (!reversed) {
            // Clipping out the wedge keeps the shadow from painting over the corner's own shape.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.clipPaint);
        }
        // useCenter true draws a filled pie slice rather than an open arc.
        canvas.drawArc(bounds, startAngle, sweepAngle, true, this.cornerPaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int elevation) {
        // Extends the strip downward by the elevation, then shifts it up by the same amount, so
        // the bottom edge stays put and the top rises. For example, top 10, bottom 20 and
        // elevation 4 become top 6, bottom 20. This changes the caller's RectF.
        bounds.bottom += elevation;
        bounds.offset(0.0f, -elevation);
        int[] colors = LINEAR_COLORS;
        colors[0] = this.endColor;
        colors[1] = this.middleColor;
        colors[2] = this.startColor;
        // Vertical gradient with endColor at the top, middleColor in the middle and startColor at
        // the bottom, clamped outside the rectangle.
        this.edgePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, colors, LINEAR_STOPS, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, this.edgePaint);
        canvas.restore();
    }

    public Paint getInnerPaint() {
        // Returns the paint object itself, whose color setShadowColor keeps equal to startColor.
        return this.innerPaint;
    }

    public void setShadowColor(int color) {
        // Alpha values of 68, 20 and 0 out of 255 replace the color's own alpha while keeping its
        // RGB channels, which gives the fade from start to end.
        this.startColor = ColorUtils.setAlphaComponent(color, 68);
        this.middleColor = ColorUtils.setAlphaComponent(color, 20);
        this.endColor = ColorUtils.setAlphaComponent(color, 0);
        this.innerPaint.setColor(this.startColor);
    }
}
