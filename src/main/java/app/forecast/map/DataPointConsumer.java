/*
 * Consumer bound to one FragmentForecastMap that casts each item to an OverlayTuple and hands it,
 * with the fragment, to FragmentForecastMap.applyRenderTuple.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class DataPointConsumer implements functions.Consumer {

    public final FragmentForecastMap fragment;

    public DataPointConsumer(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void accept(Object obj) {
        FragmentForecastMap.applyRenderTuple(this.fragment, (mapdata.OverlayTuple) obj);
    }
}
