/*
 * Consumer bound to one FragmentForecastMap that casts each item to kotlin.Unit and forwards it,
 * with the fragment, to FragmentForecastMap.forwardMarkerEvent.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MapStateConsumerC implements functions.Consumer {

    public final FragmentForecastMap fragment;

    public MapStateConsumerC(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void accept(Object obj) {
        FragmentForecastMap.forwardMarkerEvent(this.fragment, (kotlin.Unit) obj);
    }
}
