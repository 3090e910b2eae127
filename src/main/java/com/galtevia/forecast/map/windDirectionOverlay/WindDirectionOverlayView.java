/*
 * Draws wind direction over the map in one of two modes chosen by start. With discrete colors it
 * renders arrows or barbs straight into the view canvas on each draw. With gradients it animates
 * particles: a TimeAnimator invalidates the view about every 32 ms, draw queues FrameUpdater on a
 * single worker thread, and that thread advances the particle field and draws fading line trails
 * into an offscreen bitmap, which draw then copies onto the screen. Nothing is drawn until
 * setDataTile and setLatLngBounds have supplied data and bounds, and areas given to setClipRects
 * are left uncovered in both modes.
 */
package com.galtevia.forecast.map.windDirectionOverlay;

import app.dialog.FormatUtils;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galtevia.R;
import com.galtevia.data.OverlayRenderMode;
import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.MercatorProjection;
import com.galtevia.forecast.map.data.OverlayParameterType;

import app.overlay.ArrowRenderer;
import app.overlay.BarbRenderer;
import app.overlay.ParticleField;
import app.overlay.WindRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WindDirectionOverlayView extends View {

    /**
     * A single Runnable is reused for every queued particle update.
     */
    private final FrameUpdater frameUpdater = new FrameUpdater();

    /**
     * One worker thread, so particle frames are computed one at a time.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    /**
     * Animator time of the last invalidate, used to throttle redraws.
     */
    private long lastFrameTime;
    private boolean animating;
    private boolean active;
    /**
     * Written on the worker thread and read in draw on the UI thread.
     */
    private volatile boolean particlesThreadRunning;
    /**
     * Alpha of the particle lines, reset to 20 when animation stops and raised by 20 per rendered
     * frame up to 200, so trails fade in: 20, 40, 60 and so on until 200.
     */
    private int fadeAlpha;
    private TimeAnimator animator;
    private OverlayParameterType parameterType;
    private float zoom;

    private final Paint linePaint;
    private final Paint bitmapPaint;
    /**
     * Draws into overlayBitmap and is replaced together with it.
     */
    private Canvas canvas;
    private Bitmap overlayBitmap;

    private final List<Rect> clipRects;

    /**
     * Visible map corners in Mercator meters, as set by setLatLngBounds.
     */
    private MercatorProjection.MercatorMeter southWest;
    private MercatorProjection.MercatorMeter northEast;
    private IDataTile dataTile;

    /**
     * Used only for discrete-color drawing.
     */
    private WindRenderer renderer = new ArrowRenderer();

    private static final Companion Companion = new Companion();

    private final ParticleField particleField;

    public WindDirectionOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        linePaint = new Paint();
        bitmapPaint = new Paint();
        clipRects = new ArrayList<>();
        boolean isLargeDisplay = getResources().getBoolean(R.bool.is_large_display);
        // The view has no size yet, so the field starts at 0 by 0; updateParticles resizes and
        // resets it once the view size differs.
        this.particleField = new ParticleField(this.getWidth(), this.getHeight(), isLargeDisplay);
        this.initPaints();
    }

    private final void initPaints() {
        this.linePaint.setColor(-1);
        this.linePaint.setStrokeWidth(FormatUtils.INSTANCE.dpToPx(0.8F));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setAntiAlias(true);
        this.bitmapPaint.setColor(-1);
        this.bitmapPaint.setAntiAlias(false);
        this.executor.setThreadFactory(WindDirectionOverlayView::newThread);
        // The worker ends after a second without updates, so a view that is gone keeps no thread.
        this.executor.setKeepAliveTime(1L, TimeUnit.SECONDS);
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Resets the fade so the next animation fades in again. Ending the animator and clearing its
     * listener stops further ticks, the offscreen bitmap is freed, and force redraws at once so
     * the last frame disappears.
     */
    private final void stopAnimation(boolean force) {
        this.fadeAlpha = 20;
        this.active = false;
        TimeAnimator ref = this.animator;
        if (ref != null) {
            ref.end();
        }

        TimeAnimator temp = this.animator;
        if (temp != null) {
            temp.setTimeListener(null);
        }

        this.animator = null;
        this.releaseBitmap();
        if (force) {
            this.invalidate();
        }

    }

    private final void setWindDirectionOverlayRenderer(OverlayRenderMode renderMode) {
        // Gradient mode keeps the current renderer; the other modes create a new one only when the
        // current renderer has a different type.
        if (renderMode == OverlayRenderMode.GRADIENT) {
        } else if (renderMode == OverlayRenderMode.DISCRETE_COLORS_ARROW && !(this.renderer instanceof ArrowRenderer)) {
            this.renderer = new ArrowRenderer();
        } else if (renderMode == OverlayRenderMode.DISCRETE_COLORS_BARBS && !(this.renderer instanceof BarbRenderer)) {
            this.renderer = new BarbRenderer();
        }
    }

    /**
     * Runs on the worker thread. It needs data, both bounds and a shown view. A frame is drawn at
     * the field's current size first; if the view size has changed, the field then takes the new
     * size and resets, so the next frame uses it.
     */
    public final void updateParticles() {
        if (this.dataTile != null && this.northEast != null && this.southWest != null && this.isShown()) {
            this.particleField.advance();
            ParticleField temp = this.particleField;
            IDataTile temp2 = this.dataTile;
            temp.update(temp2, this.southWest, this.northEast);
            this.renderFrame();
            if (this.particleField.getWidth() == this.getWidth() && this.particleField.getHeight() == this.getHeight()) {
                return;
            }

            this.particleField.setWidth(this.getWidth());
            this.particleField.setHeight(this.getHeight());
            this.particleField.reset();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // The DIFFERENCE clips are set before either mode draws, so every rectangle stays
        // uncovered.
        super.draw(canvas);
        Iterator<Rect> clipRectsIterator = this.clipRects.iterator();

        while (clipRectsIterator.hasNext()) {
            Rect range = clipRectsIterator.next();
            canvas.clipRect(range, Region.Op.DIFFERENCE);
        }

        if (this.active) {
            label180: {
                try {
                    // Animated mode only shows the last offscreen frame and queues the next update
                    // unless one is queued or running. A recycled bitmap is dropped, and renderFrame makes a
                    // new one.
                    if (this.animating) {
                        // The flag is set here, before submit, so later draws do not queue a
                        // second update while this one waits.
                        if (!this.particlesThreadRunning) {
                            this.particlesThreadRunning = true;
                            this.executor.submit(this.frameUpdater);
                        }

                        if (this.overlayBitmap != null) {
                            Bitmap temp = this.overlayBitmap;
                            if (!temp.isRecycled()) {
                                canvas.drawBitmap(this.overlayBitmap, 0.0F, 0.0F, this.bitmapPaint);
                                break label180;
                            }
                        }

                        this.overlayBitmap = null;
                        break label180;
                    }

                    // Static mode needs data and both bounds, otherwise nothing is drawn.
                    if (this.dataTile == null || this.southWest == null || this.northEast == null) {
                        break label180;
                    }

                    WindRenderer ref = this.renderer;
                    int temp2 = this.getWidth();
                    int temp3 = this.getHeight();
                    IDataTile temp4 = this.dataTile;
                    OverlayParameterType temp5 = this.parameterType;
                    // Zoom is truncated, so 12.7 is passed as 12.
                    int temp6 = (int) this.zoom;

                    MercatorProjection.MercatorMeter temp7 = this.southWest;
                    MercatorProjection.MercatorMeter temp8 = this.northEast;
                    ref.render(canvas, temp2, temp3, temp4, temp5, temp6, temp7, temp8);
                } catch (OutOfMemoryError ex) {
                    // the overlay is skipped for this frame
                }
            }
        }
    }

    /**
     * DST_IN scales the alpha already in the bitmap by the alpha of the fill color, so older
     * trails get fainter each frame while new lines are drawn on top.
     */
    private final void maskBitmap(Bitmap bitmap, Canvas canvas) {
        if (bitmap.isMutable()) {
            // fade out what was drawn in earlier frames
            canvas.drawColor(-939524096, PorterDuff.Mode.DST_IN);
        }

    }

    /**
     * Synchronized with renderFrame, so the bitmap is not recycled while the worker thread draws
     * into it.
     */
    private final synchronized void releaseBitmap() {
        Bitmap temp = this.overlayBitmap;
        if (temp != null) {
            temp.recycle();
        }

        this.overlayBitmap = null;
    }

    /**
     * Keeps the current bitmap only if it is not recycled and matches the view's width and height;
     * otherwise a new bitmap and canvas of the view size are created.
     */
    private final void ensureBitmap() {
        Bitmap temp = this.overlayBitmap;
        boolean temp2 = true;
        if (temp != null) {
            temp = this.overlayBitmap;
            if (!temp.isRecycled()) {
                temp = this.overlayBitmap;
                if (temp.getHeight() != this.getHeight()) {
                    temp2 = false;
                }

                if (temp2) {
                    temp = this.overlayBitmap;
                    if (temp.getWidth() == this.getWidth()) {
                        return;
                    }
                }
            }
        }

        this.overlayBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        temp = this.overlayBitmap;
        this.canvas = new Canvas(temp);
    }

    /**
     * Synchronized with releaseBitmap. It fades the existing trails, raises the line alpha by one
     * step, then draws the current particle lines.
     */
    public final synchronized void renderFrame() {
        this.ensureBitmap();
        Bitmap ref = this.overlayBitmap;
        Canvas temp = this.canvas;
        this.maskBitmap(ref, temp);
        byte temp2 = 20;
        if (this.fadeAlpha < 200) {
            this.fadeAlpha += temp2;
            if (this.fadeAlpha > 200) {
                this.fadeAlpha = 200;
            }

            this.linePaint.setAlpha(this.fadeAlpha);
        }
        // With 300 lines, for example, 1200 floats are drawn starting at index 0.
        Canvas temp3 = this.canvas;
        // four coordinates per line
        temp3.drawLines(this.particleField.getLines(), 0, this.particleField.getLineCount() << 2, this.linePaint);
    }

    /**
     * Worker threads run at priority 9, one step below Thread.MAX_PRIORITY.
     */
    private static final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(9);
        return thread;
    }

    private static final void onAnimationTick(WindDirectionOverlayView view, TimeAnimator animation, long totalTime, long deltaTime) {
        // Redraws only when more than 31 ms have passed since the last one: with ticks at 16, 33
        // and 50 ms, only the tick at 33 invalidates, and the next one is at 65 or later. A view
        // that is no longer attached stops its animation instead.
        if (totalTime - view.lastFrameTime > 31L) {
            if (view.isAttachedToWindow()) {
                view.invalidate();
            } else {
                view.stopAnimation(false);
            }

            view.lastFrameTime = totalTime;
        }

    }

    public final boolean isAnimating() {
        return this.animating;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final IDataTile getDataTile() {
        return this.dataTile;
    }

    public final boolean getParticlesThreadRunning() {
        return this.particlesThreadRunning;
    }

    /**
     * Only wind parameters are accepted. Gradient mode starts a new animator unless it is already
     * active and animating. Discrete modes stop any animation, pick the renderer, free the
     * offscreen bitmap and redraw once.
     */
    public final void start(OverlayRenderMode overlayRenderMode, OverlayParameterType overlayParameterType) {
        this.parameterType = overlayParameterType;
        if (!overlayParameterType.isWindParameter()) {
            throw new IllegalArgumentException("overlay parameter must be wind parameter".toString());
        }

        TimeAnimator ref;
        if (!overlayRenderMode.isDiscreteColors()) {
            if (this.active && this.animating) {
                return;
            }

            this.linePaint.setAlpha(this.fadeAlpha);
            this.animating = true;
            this.active = true;
            this.lastFrameTime = 0L;
            this.particlesThreadRunning = false;
            ref = new TimeAnimator();
            this.animator = ref;
            ref = this.animator;
            ref.setTimeListener((animation, totalTime, deltaTime) ->
                    onAnimationTick(this, animation, totalTime, deltaTime));
            ref = this.animator;
            ref.start();

        } else {
            this.stopAnimation(false);
            this.animating = false;
            this.setWindDirectionOverlayRenderer(overlayRenderMode);
            this.active = true;
            this.releaseBitmap();
            this.invalidate();
        }

    }

    /**
     * Forces a redraw so the overlay is cleared immediately.
     */
    public final void stop() {
        this.stopAnimation(true);
    }

    /**
     * Changes only the mode flag; the animator is not started or stopped.
     */
    public final void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public final void setClipRects(Collection<Rect> clipRects) {
        // Compares contents, so an equal list causes no redraw. Only static mode is invalidated
        // here, because animated mode redraws on every tick.
        if (!clipRects.equals(this.clipRects)) {
            this.clipRects.clear();
            this.clipRects.addAll(clipRects);
            if (this.active && !this.animating) {
                this.invalidate();
            }
        }

    }

    public final void setDataTile(IDataTile dataTile) {
        this.dataTile = dataTile;
    }

    public final void setLatLngBounds(LatLngBounds latLngBounds) {
        // A null value keeps the previous bounds.
        if (latLngBounds != null) {
            MercatorProjection temp = MercatorProjection.INSTANCE;
            LatLng temp2 = latLngBounds.southwest;
            this.southWest = temp.latLonToMeters(temp2.latitude, temp2.longitude);
            temp2 = latLngBounds.northeast;
            this.northEast = temp.latLonToMeters(temp2.latitude, temp2.longitude);
        }

    }

    public final void setParticlesThreadRunning(boolean particlesThreadRunning) {
        this.particlesThreadRunning = particlesThreadRunning;
    }

    public final void setWindDirectionOverlayActive(boolean active) {
        this.active = active;
    }

    public final void setZoom(float zoom) {
        this.zoom = zoom;
        // The particle field gets the zoom unrounded; draw truncates it only for the renderer.
        this.particleField.setZoom(zoom);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Runs on the executor. The flag is set by draw when it queues the update and cleared here
     * afterwards, so that draw does not queue another one meanwhile.
     */
    public final class FrameUpdater implements Runnable {
        public FrameUpdater() {
        }

        @Override
        public void run() {
            // Checks the state again, because the view may have stopped or switched mode while the
            // update waited in the queue; the flag is then cleared in every case so draw can queue
            // the next update.
            if (WindDirectionOverlayView.this.isActive() && WindDirectionOverlayView.this.isAnimating()) {
                WindDirectionOverlayView.this.setParticlesThreadRunning(true);
                WindDirectionOverlayView.this.updateParticles();
            }
            WindDirectionOverlayView.this.setParticlesThreadRunning(false);

        }
    }

}
