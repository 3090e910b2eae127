/*
 * Consumer bound to one FragmentForecastMap that casts each item to kotlin.Pair and passes it with
 * the fragment to FragmentForecastMap.onLocationUpdate.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class OverlayModelConsumer implements functions.Consumer {

    public final FragmentForecastMap fragment;

    public OverlayModelConsumer(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void accept(Object obj) {
        FragmentForecastMap.onLocationUpdate(this.fragment, (kotlin.Pair) obj);
    }
}
