/*
 * Holds one FragmentForecastMap and hands each value passed to its a method, cast to Throwable, to
 * FragmentForecastMap.onMapError with that fragment.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapErrorConsumer implements w8.e_2 {
    public final FragmentForecastMap map;

    public ForecastMapErrorConsumer(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void a(Object throwable) {
        FragmentForecastMap.onMapError(this.map, (Throwable) throwable);
    }
}
