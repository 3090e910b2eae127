/*
 * Consumer bound to one FragmentForecastMap that casts each item to kotlin.Unit and forwards it,
 * with the fragment, to FragmentForecastMap.forwardLocationEvent.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MapStateConsumerB implements functions.Consumer {

    public final FragmentForecastMap fragment;

    public MapStateConsumerB(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void accept(Object obj) {
        FragmentForecastMap.forwardLocationEvent(this.fragment, (kotlin.Unit) obj);
    }
}
