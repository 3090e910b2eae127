/*
 * Draws a tooltip on a canvas for a point inside the chart bounds. reset is a separate hook.
 */
package weather.tooltip;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface TooltipRenderer {
   void draw(Canvas canvas, float x, float y, RectF chartDimensions);

   void reset();
}
