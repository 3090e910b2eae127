/*
 * Click listener that forwards each click, with the clicked view and its stored fragment, to
 * FragmentForecastMap.onMapClick.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapClickListener implements View.OnClickListener {

    public final FragmentForecastMap map;

    public ForecastMapClickListener(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void onClick(View view) {
        FragmentForecastMap.onMapClick(this.map, view);
    }
}
