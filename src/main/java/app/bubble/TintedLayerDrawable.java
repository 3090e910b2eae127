/*
 * Paints a bubble background from two resource drawables. draw paints the background layer, then
 * fills the canvas with the tint color in SRC_IN mode, which keeps the color only where pixels are
 * already present, and then draws the foreground layer on top without tint. Bounds go to both
 * layers, and padding comes from the background layer alone.
 */
package app.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import resources2.DrawableIds;

class TintedLayerDrawable extends Drawable {

    private final Drawable backgroundLayer;
    private final Drawable foregroundLayer;
    /**
     * White until setTintColor is called.
     */
    private int tintColor = Color.WHITE;

    public TintedLayerDrawable(Context ctx) {
        backgroundLayer = ContextCompat.getDrawable(ctx, DrawableIds.backgroundLayer);
        foregroundLayer = ContextCompat.getDrawable(ctx, DrawableIds.foregroundLayer);
    }

    public void setTintColor(int color) {
        tintColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
        backgroundLayer.draw(canvas);
        // SRC_IN tints everything already drawn inside the canvas clip, not only the background
        // layer.
        canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
        foregroundLayer.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return backgroundLayer.getPadding(padding);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        backgroundLayer.setBounds(left, top, right, bottom);
        foregroundLayer.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        backgroundLayer.setBounds(bounds);
        foregroundLayer.setBounds(bounds);
    }

}
