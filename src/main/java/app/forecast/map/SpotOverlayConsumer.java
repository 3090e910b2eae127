/*
 * Consumer bound to one FragmentForecastMap that casts each item to a MapStateTuple and passes the
 * fragment and tuple to FragmentForecastMap.onCameraTupleC8.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class SpotOverlayConsumer implements functions.Consumer {

    public final FragmentForecastMap fragment;

    public SpotOverlayConsumer(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void accept(Object obj) {
        FragmentForecastMap.onCameraTupleC8(this.fragment, (mapdata.MapStateTuple) obj);
    }
}
