/*
 * Click listener that hands each click, with the clicked view and its stored fragment, to
 * FragmentForecastMap.onRefreshClick.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapRefreshClickListener implements View.OnClickListener {

    public final FragmentForecastMap map;

    public ForecastMapRefreshClickListener(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void onClick(View view) {
        FragmentForecastMap.onRefreshClick(this.map, view);
    }
}
