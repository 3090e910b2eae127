/*
 * Draws a text label into a square bitmap for use as a map marker image. A filled circle in the
 * given colour and a white outline sit behind white condensed text. Sizes come from dp values
 * converted once in the constructor: 8 dp padding, 2 dp stroke and 16 dp text. The only mutable
 * state is showBackground, which callers can turn off before renderLabel to leave out the fill
 * circle.
 */
package app.map.markers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.dialog.FormatUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class TextMarkerRenderer {
    private final float strokeWidth;
    private final float circlePadding;
    private final Paint textPaint;
    private final Paint fillPaint;
    private final Paint strokePaint;
    private boolean showBackground;

    static {
        new Companion(null);
    }

    public TextMarkerRenderer(int color) {
        this.textPaint = new Paint();
        FormatUtils formatUtils = FormatUtils.INSTANCE;
        this.circlePadding = formatUtils.dpToPxInt(8);
        this.strokeWidth = formatUtils.dpToPxInt(2);
        this.showBackground = true;
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize((float)formatUtils.dpToPxInt(16));
        this.textPaint.setTypeface(formatUtils.getCondensedTypeface());
        this.textPaint.setColor(-1);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(color);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint = new Paint();
        this.strokePaint.setColor(-1);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
    }

    public final Bitmap renderLabel(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        float textWidth = this.textPaint.measureText(text);
        float padding = this.circlePadding;
        // square bitmap that holds the text plus padding and stroke on both sides
        float size = padding * 2 + textWidth + this.strokeWidth * 2;
        int bitmapSize = (int)size;
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (this.showBackground) {
            // Worked example with 8 px padding, 2 px stroke and text 40 px wide: size is 16 + 40 +
            // 4 = 60, and the circle has radius 8 + 20 = 28 around centre 30. That leaves 2 px of
            // margin, so the stroke, drawn half outside the radius, stays inside the bitmap.
            canvas.drawCircle(size / 2, size / 2, textWidth / 2 + this.circlePadding, this.fillPaint);
        }
        canvas.drawCircle(size / 2, size / 2, this.circlePadding + textWidth / 2, this.strokePaint);
        // The text starts half its width left of the centre. Ascent is negative, so subtracting
        // half of ascent plus descent moves the baseline down until the glyphs are centred
        // vertically.
        canvas.drawText(text, size / 2 - textWidth / 2, size / 2 - (this.textPaint.ascent() + this.textPaint.descent()) / 2, this.textPaint);
        Intrinsics.checkNotNullExpressionValue(bitmap, "bmp");
        return bitmap;
    }

    public final boolean getShowBackground() {
        return this.showBackground;
    }

    public final void setShowBackground(boolean show) {
        this.showBackground = show;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
