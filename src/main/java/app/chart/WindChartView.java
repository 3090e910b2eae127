package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view that a chart of this package (a CachedChartRenderer such as ChartBorderLayer,
 * PressureChart or WaveHeightChart) draws into. A touch inside the chart selects a point, and the
 * chart's tooltip is drawn there; clearSelection() removes it again.
 */
public class WindChartView extends View {

    /** How long a selection stays visible, as in CachedChartRenderer.setTouchPoint. */
    private static final long SELECTION_MILLIS = 5000;

    private CachedChartRenderer chart;

    public WindChartView(Context context) {
        this(context, null);
    }

    public WindChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(new WindChartTouchListener(this));
    }

    public final CachedChartRenderer getChart() {
        return chart;
    }

    /** Replaces the chart; the next draw renders it. */
    public final void setChart(CachedChartRenderer chart) {
        this.chart = chart;
        invalidate();
    }

    /** Hides the tooltip of the selected point. */
    public final void clearSelection() {
        if (chart != null) {
            chart.resetTouchExpiry();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart != null) {
            chart.draw(canvas, getWidth(), getHeight());
        }
    }

    /**
     * Touch handling of the view, called by WindChartTouchListener: a press or move selects the
     * point under the finger; once the selection expires the view is drawn again without it.
     */
    public static boolean handleTouch(WindChartView windChartView, View view, MotionEvent motionEvent) {
        CachedChartRenderer chart = windChartView.chart;
        if (chart == null) {
            return false;
        }
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            chart.setTouchPoint(motionEvent.getX(), motionEvent.getY(), true);
            // keeps a parent (the pager) from taking the gesture while a point is selected
            if (view.getParent() != null) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            windChartView.invalidate();
            windChartView.postInvalidateDelayed(SELECTION_MILLIS + 100);
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
