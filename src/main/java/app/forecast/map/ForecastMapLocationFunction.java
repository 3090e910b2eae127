/*
 * Stateless singleton: a casts its first argument to an Android Location and its second to
 * Optional, then returns FragmentForecastMap.createLocationResult for the pair.
 */
package app.forecast.map;

import android.location.Location;

import com.galtevia.data.Optional;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapLocationFunction implements w8.b_2 {
    public static final ForecastMapLocationFunction INSTANCE = new ForecastMapLocationFunction();

    private ForecastMapLocationFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentForecastMap.createLocationResult((Location) obj, (Optional) obj2);
    }
}
