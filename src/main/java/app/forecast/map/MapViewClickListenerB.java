/*
 * Click listener bound to one FragmentForecastMap; each click passes that fragment and the clicked
 * View to FragmentForecastMap.forwardButtonClick.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MapViewClickListenerB implements View.OnClickListener {

    public final FragmentForecastMap fragment;

    public MapViewClickListenerB(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void onClick(View view) {
        FragmentForecastMap.forwardButtonClick(this.fragment, view);
    }
}
