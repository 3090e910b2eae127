/*
 * Click listener bound to one FragmentForecastMap; each click passes that fragment and the clicked
 * View to FragmentForecastMap.forwardLocateClick.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MapViewClickListenerC implements View.OnClickListener {

    public final FragmentForecastMap fragment;

    public MapViewClickListenerC(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void onClick(View view) {
        FragmentForecastMap.forwardLocateClick(this.fragment, view);
    }
}
