/*
 * Casts each object given to a to Optional and hands it, with the captured fragment, to
 * FragmentForecastMap.onOptionalChanged2.
 */
package app.forecast.map;

import com.galtevia.data.Optional;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapOptionalConsumer implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapOptionalConsumer(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.onOptionalChanged2(this.mapFragment, (Optional) obj);
    }
}
