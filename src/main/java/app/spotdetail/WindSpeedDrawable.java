/*
 * Draws a horizontal wind bar whose length and color come from the wind and gust speeds set by
 * updateData. The mean-wind part starts at the left edge. A gust part, colored for the gust speed,
 * follows after a one-dp gap when gusts exceed the mean wind. Lengths scale against the drawable's
 * current bounds, so the same data fits any width.
 */
package app.spotdetail;

import app.dialog.FormatUtils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.galtevia.data.WeatherData;

public final class WindSpeedDrawable extends Drawable {
    private static final float gapWidth;
    private float gustsFraction;
    private float gustsSpeed;
    private final Paint paint = new Paint();
    private float windSpeed;
    private float windSpeedFraction;

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }
    }

    static {
        new ConstructorMarker();
        // Computed once at class load: one density-independent pixel converted to whole pixels.
        gapWidth = FormatUtils.INSTANCE.dpToPxInt(1);
    }

    public WindSpeedDrawable() {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(false);
    }

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Until updateData is called every field is 0, so only a zero-width bar is drawn.
        float windWidth = ((float) bounds.width()) * this.windSpeedFraction;
        this.paint.setColor(FormatUtils.INSTANCE.getWindSpeedColor(this.windSpeed));
        canvas.drawRect(0.0f, 0.0f, windWidth, (float) bounds.height(), this.paint);
        if (!Float.isNaN(this.gustsSpeed) && this.gustsSpeed > this.windSpeed) {
            float gustsWidth = ((float) bounds.width()) * this.gustsFraction;
            // The gust part is skipped if it would be no longer than the gap. Example: width 200,
            // wind 13 and gusts 26 give 50 px and 100 px, so the gust part spans from 50 plus the
            // gap to 100.
            if (gustsWidth > windWidth + gapWidth) {
                this.paint.setColor(FormatUtils.INSTANCE.getWindSpeedColor(this.gustsSpeed));
                canvas.drawRect(windWidth + gapWidth, 0.0f, gustsWidth, (float) bounds.height(), this.paint);
            }
        }
    }

    public int getOpacity() {
        return 0;
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }

    public final void updateData(WeatherData weatherData) {
        this.windSpeed = weatherData.getWindSpeed();
        this.gustsSpeed = weatherData.getGustsSpeed();
        float minSpeed = 1.0f;
        // Bar lengths are fractions of a 52 speed-unit scale; no gusts gives -1
        this.windSpeedFraction = Math.max(minSpeed, Math.min(weatherData.getWindSpeed(), 52.0f)) / 52.0f;
        this.gustsFraction = Float.isNaN(weatherData.getGustsSpeed()) ? -1.0f : Math.max(minSpeed, Math.min(weatherData.getGustsSpeed(), 52.0f)) / 52.0f;
    }
}
