/*
 * Touch listener that hands the touched view and the MotionEvent to FragmentForecastMap.onMapTouch
 * for the captured fragment, then returns its boolean, which tells Android whether the event was
 * consumed.
 */
package app.forecast.map;

import android.view.MotionEvent;
import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapTouchListener implements View.OnTouchListener {
    public final FragmentForecastMap mapFragment;

    public ForecastMapTouchListener(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return FragmentForecastMap.onMapTouch(this.mapFragment, view, motionEvent);
    }
}
