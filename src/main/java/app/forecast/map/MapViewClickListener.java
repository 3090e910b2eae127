/*
 * Click listener bound to one FragmentForecastMap; each click passes that fragment and the clicked
 * View to FragmentForecastMap.onSettingsClick.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MapViewClickListener implements View.OnClickListener {

    public final FragmentForecastMap fragment;

    public MapViewClickListener(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void onClick(View view) {
        FragmentForecastMap.onSettingsClick(this.fragment, view);
    }
}
