package app.overlay;

import android.graphics.Canvas;
import android.graphics.Path;

import app.dialog.FormatUtils;

/**
 * Draws wind barbs: the staff points where the wind comes from; a pennant stands for 50 knots, a
 * full barb for 10 and a half barb for 5.
 */
public final class BarbRenderer extends WindRenderer {

    private static final float KNOTS_PER_MS = 1.943844f;

    private final Path path = new Path();

    public BarbRenderer() {
        super(FormatUtils.INSTANCE.dpToPx(40.0F));
    }

    @Override
    protected void drawSymbol(Canvas canvas, float x, float y, float speed, float angle) {
        int knots = Math.round(speed * KNOTS_PER_MS / 5f) * 5;
        float staff = cellSize * 0.45f;
        // Towards where the wind comes from.
        float ux = (float) -Math.cos(angle);
        float uy = (float) -Math.sin(angle);
        // Barbs go to the left of the staff, seen from the station towards the wind.
        float px = uy;
        float py = -ux;
        float endX = x + ux * staff;
        float endY = y + uy * staff;
        canvas.drawLine(x, y, endX, endY, paint);
        if (knots < 5) {
            canvas.drawCircle(x, y, cellSize / 12f, paint);
            return;
        }
        float barb = staff * 0.5f;
        float gap = staff * 0.16f;
        float pos = 0f;
        path.reset();
        while (knots >= 50) {
            float bx = endX - ux * pos;
            float by = endY - uy * pos;
            path.moveTo(bx, by);
            path.lineTo(bx + px * barb - ux * gap * 0.5f, by + py * barb - uy * gap * 0.5f);
            path.lineTo(bx - ux * gap, by - uy * gap);
            knots -= 50;
            pos += gap * 1.3f;
        }
        while (knots >= 10) {
            float bx = endX - ux * pos;
            float by = endY - uy * pos;
            path.moveTo(bx, by);
            path.lineTo(bx + px * barb + ux * gap * 0.5f, by + py * barb + uy * gap * 0.5f);
            knots -= 10;
            pos += gap;
        }
        if (knots >= 5) {
            if (pos == 0f) {
                pos = gap;
            }
            float bx = endX - ux * pos;
            float by = endY - uy * pos;
            path.moveTo(bx, by);
            path.lineTo(bx + px * barb * 0.5f + ux * gap * 0.25f, by + py * barb * 0.5f + uy * gap * 0.25f);
        }
        canvas.drawPath(path, paint);
    }
}
