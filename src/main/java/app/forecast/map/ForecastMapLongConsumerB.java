/*
 * Fixes a boolean at construction. For each Long given to a, it calls
 * FragmentForecastMap.onHorizonChanged with the fragment, that fixed boolean and the Long.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapLongConsumerB implements w8.e_2 {
    public final FragmentForecastMap mapFragment;
    public final boolean horizonFlag;

    public ForecastMapLongConsumerB(FragmentForecastMap mapFragment, boolean horizonFlag) {
        this.mapFragment = mapFragment;
        this.horizonFlag = horizonFlag;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.onHorizonChanged(this.mapFragment, this.horizonFlag, (Long) obj);
    }
}
