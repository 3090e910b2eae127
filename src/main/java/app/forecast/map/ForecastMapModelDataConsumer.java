/*
 * Casts each object given to a to ForecastMapModelData and forwards it, with the fragment captured
 * at construction, to FragmentForecastMap.forwardModelData.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapModelDataConsumer implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapModelDataConsumer(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.forwardModelData(this.mapFragment, (ForecastMapModelData) obj);
    }
}
