package app.overlay;

import android.graphics.Canvas;

import app.dialog.FormatUtils;

/**
 * Draws an arrow pointing where the wind blows, longer for stronger wind.
 */
public final class ArrowRenderer extends WindRenderer {

    public ArrowRenderer() {
        super(FormatUtils.INSTANCE.dpToPx(36.0F));
    }

    @Override
    protected void drawSymbol(Canvas canvas, float x, float y, float speed, float angle) {
        // From a third of the cell at calm to the whole cell from 20 m/s on.
        float length = cellSize * (0.35f + 0.6f * Math.min(speed, 20f) / 20f);
        float dx = (float) Math.cos(angle) * length / 2f;
        float dy = (float) Math.sin(angle) * length / 2f;
        float tipX = x + dx;
        float tipY = y + dy;
        canvas.drawLine(x - dx, y - dy, tipX, tipY, paint);
        float head = cellSize / 5f;
        for (int side = -1; side <= 1; side += 2) {
            double a = angle + Math.PI + side * Math.PI / 6;
            canvas.drawLine(tipX, tipY, tipX + (float) Math.cos(a) * head, tipY + (float) Math.sin(a) * head, paint);
        }
    }
}
