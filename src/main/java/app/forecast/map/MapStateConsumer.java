/*
 * Consumer bound to one FragmentForecastMap that casts each item to kotlin.Unit and forwards it,
 * with the fragment, to FragmentForecastMap.onUnitSignal.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MapStateConsumer implements functions.Consumer {

    public final FragmentForecastMap fragment;

    public MapStateConsumer(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void accept(Object obj) {
        FragmentForecastMap.onUnitSignal(this.fragment, (kotlin.Unit) obj);
    }
}
