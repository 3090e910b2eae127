/*
 * Consumer bound to one FragmentForecastMap that casts each item to a MapStateTuple and passes the
 * fragment and tuple to FragmentForecastMap.onCameraTuple.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastSelectionConsumer implements functions.Consumer {

    public final FragmentForecastMap fragment;

    public ForecastSelectionConsumer(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void accept(Object obj) {
        FragmentForecastMap.onCameraTuple(this.fragment, (mapdata.MapStateTuple) obj);
    }
}
