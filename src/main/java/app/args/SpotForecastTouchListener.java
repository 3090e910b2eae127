/*
 * Touch callback bound to one FragmentSpotForecast. It forwards the view and the MotionEvent to
 * FragmentSpotForecast.handlePreviewTouch and returns that boolean, which Android reads as whether
 * the event was consumed.
 */
package app.args;

import android.view.MotionEvent;
import android.view.View;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastTouchListener implements View.OnTouchListener {

    public final FragmentSpotForecast fragment;

    public SpotForecastTouchListener(FragmentSpotForecast fragmentSpotForecast) {
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return FragmentSpotForecast.handlePreviewTouch(fragment, view, motionEvent);
    }
}
