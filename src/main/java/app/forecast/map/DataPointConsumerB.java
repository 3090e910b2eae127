/*
 * Consumer bound to one FragmentForecastMap that casts each item to an OverlayTuple and passes the
 * fragment and tuple to FragmentForecastMap.onOverlayTupleChanged.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class DataPointConsumerB implements functions.Consumer {

    public final FragmentForecastMap fragment;

    public DataPointConsumerB(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void accept(Object obj) {
        FragmentForecastMap.onOverlayTupleChanged(this.fragment, (mapdata.OverlayTuple) obj);
    }
}
