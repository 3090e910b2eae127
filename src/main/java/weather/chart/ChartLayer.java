package weather.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Interface defining a layer to be drawn into the weather chart.
 */
public interface ChartLayer {
    /**
     * Draw the layer to a canvas.
     *
     * @param canvas         Canvas to draw into
     * @param chartDimension Chart dimension bounding box
     */
    void draw(Canvas canvas, RectF chartDimension);
}
