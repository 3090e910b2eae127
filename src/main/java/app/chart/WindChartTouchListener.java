/*
 * Forwards every touch event on a view to the static WindChartView.handleTouch, together with the
 * chart view given at construction. It returns that call's result as the consumed flag.
 */
package app.chart;

import android.view.MotionEvent;
import android.view.View;

import app.chart.WindChartView;

public final class WindChartTouchListener implements View.OnTouchListener {
    public final WindChartView windChartView;

    public WindChartTouchListener(WindChartView windChartView) {
        this.windChartView = windChartView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return WindChartView.handleTouch(this.windChartView, view, motionEvent);
    }
}
