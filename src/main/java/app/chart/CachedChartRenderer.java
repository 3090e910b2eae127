/*
 * Base for charts that paint axis overlays and dataset layers into an offscreen bitmap and reuse
 * it on later draws. draw recomputes the plot rectangle when the size changes or the cache was
 * invalidated. drawCached then paints the bitmap if it is absent, copies it to the target canvas
 * and overlays a tooltip. Adding an axis or dataset drops the cache so the next draw repaints. A
 * touch inside the plot area keeps the tooltip visible for five seconds; after that, draw resets
 * the tooltip renderer. Subclasses supply only the background.
 */
package app.chart;

import app.dialog.FormatUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.chart2.ChartRenderer;
import weather.chart.ChartLayer;
import weather.tooltip.TooltipRenderer;

public abstract class CachedChartRenderer {

    static {
        new Companion(null);
    }
    private Bitmap cachedBitmap;
    private RectF cachedBounds;
    private int cachedHeight;
    private int cachedWidth;
    private final List<ChartLayer> datasetRenderers = new ArrayList<>();
    private TooltipRenderer touchHandler;
    private float touchX;
    private float touchY;
    private long touchExpiryMillis;
    private final List<ChartRenderer> axisOverlays = new ArrayList();

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Each side of the plot area is the larger of a 5 dp margin and the largest inset any axis
     * requests. For example, with width 400, axis left insets 30 and 12 and a 10 px margin, left
     * is max(10, 30) = 30.
     */
    private final RectF computeBounds(int width, int height) {
        float margin = FormatUtils.INSTANCE.dpToPxInt(5);
        ChartRenderer.Insets insetsData = new ChartRenderer.Insets();
        for (ChartRenderer axis : this.axisOverlays) {
            ChartRenderer.Insets insets = axis.getInsets(width, height);
            insetsData.setBottom(Math.max(insets.getBottom(), insetsData.getBottom()));
            insetsData.setTop(Math.max(insets.getTop(), insetsData.getTop()));
            insetsData.setLeft(Math.max(insets.getLeft(), insetsData.getLeft()));
            // coerceAtLeast yields the same maximum as Math.max on the other sides.
            insetsData.setRight(kotlin.ranges.RangesKt.coerceAtLeast(insets.getRight(), insetsData.getRight()));
        }
        RectF bounds = new RectF();
        bounds.left = Math.max(margin, insetsData.getLeft());
        bounds.right = ((float) width) - Math.max(margin, insetsData.getRight());
        bounds.top = Math.max(margin, insetsData.getTop());
        bounds.bottom = ((float) height) - Math.max(margin, insetsData.getBottom());
        return bounds;
    }

    private final void drawCached(Canvas canvasToDrawTo, RectF bounds) {
        Canvas canvas;
        Bitmap bitmap = this.cachedBitmap;
        // Painting happens only when no bitmap exists; a present bitmap is reused unchanged, so
        // anything that alters the image must go through invalidateCache. If allocation keeps
        // failing, this branch runs on every draw.
        if (bitmap == null) {
            try {
                this.cachedBitmap = Bitmap.createBitmap(this.cachedWidth, this.cachedHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                /* Ignore, the value stays null */
            }

            // Without a cache bitmap the chart is drawn straight onto the target canvas
            if (this.cachedBitmap != null) {
                Bitmap bitmap2 = this.cachedBitmap;
                kotlin.jvm.internal.Intrinsics.checkNotNull(bitmap2);
                canvas = new Canvas(bitmap2);
            } else {
                canvas = canvasToDrawTo;
            }
            // Order matters: background first, then axes, then datasets, so the data lines sit
            // above everything else.
            drawBackground(canvas, bounds);
            for (ChartRenderer axis : this.axisOverlays) {
                axis.draw(canvas, bounds);
            }

            for (ChartLayer dataset : this.datasetRenderers) {
                dataset.draw(canvas, bounds);
            }
        }
        Bitmap bitmap3 = this.cachedBitmap;
        if (bitmap3 != null) {
            // The bitmap is drawn at the origin and has the size last passed to draw, so it covers
            // the whole view.
            canvasToDrawTo.drawBitmap(bitmap3, 0.0f, 0.0f, null);
        }
        // The tooltip is drawn onto the target canvas on each call and never into the cache, so
        // moving the touch point needs no invalidation. Once the expiry time has passed, the
        // renderer is reset instead.
        if (this.touchExpiryMillis >= System.currentTimeMillis()) {
            TooltipRenderer tooltipRenderer = this.touchHandler;
            if (tooltipRenderer != null) {
                tooltipRenderer.draw(canvasToDrawTo, this.touchX, this.touchY, bounds);
            }
        } else {
            TooltipRenderer tooltipRenderer2 = this.touchHandler;
            if (tooltipRenderer2 != null) {
                tooltipRenderer2.reset();
            }
        }
    }

    public final void addAxis(ChartRenderer axis) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(axis, "axis");
        this.axisOverlays.add(axis);
        invalidateCache();
    }

    public final void addDataset(ChartLayer datasetRenderer) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(datasetRenderer, "datasetRenderer");
        this.datasetRenderers.add(datasetRenderer);
        invalidateCache();
    }

    /**
     * Zero is always in the past, so the next draw resets the tooltip instead of drawing it.
     */
    public final void resetTouchExpiry() {
        this.touchExpiryMillis = 0;
    }

    /**
     * Clearing both fields forces computeBounds and a full repaint on the next draw.
     */
    public final void invalidateCache() {
        this.cachedBounds = null;
        this.cachedBitmap = null;
    }

    public final void draw(Canvas canvas, int width, int height) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The cached size starts at 0×0, so the first draw with a non-zero size always takes this
        // branch.
        if (width != this.cachedWidth || height != this.cachedHeight) {
            invalidateCache();
            this.cachedWidth = width;
            this.cachedHeight = height;
        }
        if (this.cachedBounds == null) {
            this.cachedBounds = computeBounds(this.cachedWidth, this.cachedHeight);
        }
        RectF rectF = this.cachedBounds;
        kotlin.jvm.internal.Intrinsics.checkNotNull(rectF);
        drawCached(canvas, rectF);
    }

    public abstract void drawBackground(Canvas canvas, RectF chartDimensions);

    /**
     * The coordinates are always stored. The five-second window starts only when zoomIn is set and
     * the point lies inside the last computed bounds; before the first draw cachedBounds is null,
     * so no window starts.
     */
    public final void setTouchPoint(float x, float y, boolean zoomIn) {
        RectF rectF = this.cachedBounds;
        boolean isInChartArea = rectF != null && rectF.contains(x, y);
        this.touchX = x;
        this.touchY = y;
        if (zoomIn && isInChartArea) {
            this.touchExpiryMillis = System.currentTimeMillis() + (long) 5000;
        }
    }

    public final void setTouchHandler(TooltipRenderer touchHandler) {
        this.touchHandler = touchHandler;
    }
}
