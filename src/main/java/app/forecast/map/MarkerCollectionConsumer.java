/*
 * Consumer bound to one FragmentForecastMap that casts each item to a raw Collection and passes
 * the fragment and collection to FragmentForecastMap.onMarkerRectsChanged.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

import java.util.Collection;

public final class MarkerCollectionConsumer implements functions.Consumer {

    public final FragmentForecastMap fragment;

    public MarkerCollectionConsumer(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void accept(Object obj) {
        FragmentForecastMap.onMarkerRectsChanged(this.fragment, (Collection) obj);
    }
}
