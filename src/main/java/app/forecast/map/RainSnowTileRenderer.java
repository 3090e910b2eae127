/*
 * Draws rain and snow markers into a square bitmap from a DataTile. renderTile clears the bitmap
 * and walks a staggered grid of sample points. At each point it reads U through getUVWValue; where
 * U is valid and above RainSnowConverter's LOG_OF_TENTH, it looks up the nearest raw G value. A
 * rain code gets a cross and a snow code gets a shifted cross with one extra stroke. Markers are
 * built as line segments in a reused float buffer and drawn with one white anti-aliased Paint.
 */
package app.forecast.map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.galtevia.data.ParameterType;
import com.galtevia.data.maps.DataTile;
import com.galtevia.data.maps.IDataTile;
import weather.RainSnowConverter;

public final class RainSnowTileRenderer {
    private final boolean compact;
    private final float halfSize;
    private final int markerSize;
    private final Paint paint;

    public RainSnowTileRenderer(boolean compact) {
        this.compact = compact;
        // Compact mode gives a 7-pixel marker with a half size of 3.5; otherwise the marker is 13
        // pixels with a half size of 6.5. The half size is what drawCross and drawArrow receive as
        // their size.
        this.markerSize = compact ? 7 : 13;
        this.halfSize = ((float) this.markerSize) / 2.0f;
        this.paint = new Paint();
        // -1 as an ARGB int is opaque white.
        this.paint.setColor(-1);
        this.paint.setStrokeWidth(compact ? 1.0f : 1.6f);
        this.paint.setAntiAlias(true);
    }

    /**
     * Writes one segment as x0, y0, x1, y1 at offset and returns the next offset. If fewer than
     * four slots remain, it writes nothing and returns offset unchanged, so extra segments are
     * dropped. A 20-float buffer therefore holds at most five segments, at offsets 0, 4, 8, 12 and
     * 16.
     */
    private final int putSegment(float[] lines, int offset, float startX, float startY, float endX, float endY) {
        if (offset + 3 >= lines.length) {
            return offset;
        }
        lines[offset] = startX;
        lines[offset + 1] = startY;
        lines[offset + 2] = endX;
        lines[offset + 3] = endY;
        return offset + 4;
    }

    /**
     * Always starts at offset 0 and returns 16. It writes a horizontal and a vertical line of
     * length 2*radius through the centre, then both diagonals of that square pulled in by inset.
     * Example: centre (8,8), radius 3.5, inset 1.12 gives a horizontal line from 4.5 to 11.5 and a
     * diagonal from (5.62,5.62) to (10.38,10.38).
     */
    private final int buildCross(float[] lines, float centerX, float centerY, float radius, float inset) {
        float left = centerX - radius;
        float right = centerX + radius;
        int afterHorizontal = putSegment(lines, 0, left, centerY, right, centerY);
        float top = centerY - radius;
        float bottom = centerY + radius;
        int afterVertical = putSegment(lines, afterHorizontal, centerX, top, centerX, bottom);
        float innerLeft = left + inset;
        float innerRight = right - inset;
        float innerTop = top + inset;
        float innerBottom = bottom - inset;
        return putSegment(lines, putSegment(lines, afterVertical, innerLeft, innerTop, innerRight, innerBottom), innerRight, innerTop, innerLeft, innerBottom);
    }

    private final void drawCross(Canvas canvas, float[] lines, float x, float y, float size, float inset) {
        buildCross(lines, x, y, size, inset);
        // Only the first 16 floats are drawn, so anything a previous drawArrow left in the last
        // four slots is ignored.
        canvas.drawLines(lines, 0, 16, this.paint);
    }

    /**
     * Builds a cross centred half a size to the left, with radius two thirds of size and half the
     * inset, then adds a fifth stroke on the right. The count passed to drawLines is the 20 that
     * putSegment returns. Example at (0,0) with size 6.5 and inset 2.08: cross centre (-3.25,0),
     * radius 4.33, extra stroke from (4.42,-1.17) to (2.34,4.42).
     */
    private final void drawArrow(Canvas canvas, float[] lines, float x, float y, float size, float inset) {
        float half = size / 2.0f;
        int offset = buildCross(lines, x - half, y, (2 * size) / 3, inset / 2);
        float right = x + size;
        canvas.drawLines(lines, 0, putSegment(lines, offset, right - inset, (y - half) + inset, right - (2 * inset), (y + size) - inset), this.paint);
    }

    private final void renderTile(int zoom, int tileX, int tileY, DataTile dataTile, Bitmap bitmap) {
        int width = bitmap.getWidth();
        Canvas canvas = new Canvas(bitmap);
        // One buffer of five segments is reused for every marker on this tile.
        float[] lines = new float[20];
        // Clears to fully transparent so a pooled bitmap starts empty.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (dataTile.getContainsNonZeroGValues()) {
            IDataTile.RawGreenResult rawGreenResult = new IDataTile.RawGreenResult();
            IDataTile.UVWResult uvwResult = new IDataTile.UVWResult();
            double pixelFactor = dataTile.getPixelFactor(zoom);
            int dataZoom = dataTile.getTileNumber().getZoom();
            // Tile origin in data space is the tile index times 256 times the pixel factor. Each
            // bitmap pixel advances by 256/width times that factor. Example: width 512,
            // pixelFactor 1 and tileX 3 give originX 768 and a step of 0.5.
            double originX = tileX * 256.0 * pixelFactor;
            double originY = tileY * 256.0 * pixelFactor;
            double step = ((double) 256) / width * pixelFactor;
            int gridStep = this.compact ? 8 : 16;
            // Spacing is twice markerSize rounded down to a multiple of gridStep, but at least
            // gridStep. Compact: 14/8=1, giving 8. Otherwise: 26/16=1, giving 16.
            int spacing = Math.max(gridStep, ((this.markerSize * 2) / gridStep) * gridStep);
            // The inset is 1.12 pixels in compact mode and 2.08 otherwise.
            float inset = this.markerSize * 0.16f;
            int halfSpacing = spacing / 2;
            // Even rows start half a spacing in, so markers form a staggered grid
            for (IndexedValue row : CollectionsKt.withIndex(RangesKt.step(RangesKt.until(halfSpacing, width), spacing))) {
                int rowIndex = row.getIndex();
                int y = ((Number) row.getValue()).intValue();
                double sampleY = originY + y * step;
                // Rows run from halfSpacing and stop before width, while columns run up to width
                // inclusive. With width 512 and spacing 16, odd rows sample x = 0, 16, …, 512 and
                // even rows sample 8, 24, …, 504.
                IntProgression columns = RangesKt.step(RangesKt.until(rowIndex % 2 == 0 ? halfSpacing : 0, width + 1), spacing);
                int x = columns.getFirst();
                int lastX = columns.getLast();
                int stepX = columns.getStep();
                // The loop body runs only for a non-empty progression and ends when x reaches
                // getLast, the last value the step actually lands on.
                if ((stepX > 0 && x <= lastX) || (stepX < 0 && lastX <= x)) {
                    while (true) {
                        int nextX = x + stepX;
                        double sampleX = originX + x * step;
                        dataTile.getUVWValue(sampleX, sampleY, dataZoom, uvwResult);
                        // Samples whose U is invalid or not above LOG_OF_TENTH leave that spot
                        // empty.
                        if (uvwResult.isValid() && uvwResult.getU() > RainSnowConverter.companion.getLOG_OF_TENTH()) {
                            dataTile.getNearestRawGValue(sampleX, sampleY, dataZoom, rawGreenResult);
                            // Rain is tested first, so a code both predicates accept draws a
                            // cross; a code neither accepts draws nothing.
                            if (RainSnowConverter.companion.isRainCode(rawGreenResult)) {
                                drawCross(canvas, lines, (float) x, (float) y, this.halfSize, inset);
                            } else if (RainSnowConverter.companion.isSnowCode(rawGreenResult)) {
                                drawArrow(canvas, lines, (float) x, (float) y, this.halfSize, inset);
                            }
                        }
                        if (x == lastX) {
                            break;
                        }
                        x = nextX;
                    }
                }
            }
        }
    }

    /**
     * Public entry point. Tiles of any other parameter type leave the bitmap untouched; it is not
     * even cleared.
     */
    public final void drawTile(Bitmap bitmap, int zoom, int tileX, int tileY, DataTile dataTile) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(dataTile, "dataTile");
        if (dataTile.getParameterType() == ParameterType.RAINSNOW) {
            renderTile(zoom, tileX, tileY, dataTile, bitmap);
        }
    }
}
