package app.chart2;

import android.graphics.Canvas;
import android.graphics.RectF;

/** Strategy interface for drawing different chart elements such as axes or a grid. */
public interface ChartRenderer {

    /**
     * Draw the chart element.
     *
     * @param canvas        canvas where the element will be drawn
     * @param chartDimensions dimensions of the rectangle that contains the data curves
     */
    void draw(Canvas canvas, RectF chartDimensions);

    /**
     * Each renderer declares the insets it will use.
     *
     * @return insets containing margins relative to the dimension of the chart view
     */
    Insets getInsets(int w, int h);

    /**
     * Pixel margins a renderer needs outside the chart rectangle, with one value per side. Unset
     * sides stay 0, so each renderer sets only the sides it draws into.
     */
    final class Insets {

        // margins in pixels
        private float left;
        private float top;
        private float right;
        private float bottom;

        public final float getBottom() {
            return bottom;
        }

        public final float getTop() {
            return top;
        }

        public final float getLeft() {
            return left;
        }

        public final float getRight() {
            return right;
        }

        public final void setBottom(float value) {
            bottom = value;
        }

        public final void setTop(float value) {
            top = value;
        }

        public final void setLeft(float value) {
            left = value;
        }

        public final void setRight(float value) {
            right = value;
        }
    }
}
