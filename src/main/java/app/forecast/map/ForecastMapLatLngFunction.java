/*
 * Stateless singleton that pairs a LatLng with a Boolean: a casts its two arguments to those types
 * and returns FragmentForecastMap.toOverlayPoint's result.
 */
package app.forecast.map;

import com.google.android.gms.maps.model.LatLng;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapLatLngFunction implements w8.b_2 {
    public static final ForecastMapLatLngFunction INSTANCE = new ForecastMapLatLngFunction();

    private ForecastMapLatLngFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentForecastMap.toOverlayPoint((LatLng) obj, (Boolean) obj2);
    }
}
