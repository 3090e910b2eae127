/*
 * Passes each Long given to a, together with the captured fragment, to
 * FragmentForecastMap.onTimestampChanged.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapLongConsumer implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapLongConsumer(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.onTimestampChanged(this.mapFragment, (Long) obj);
    }
}
