/*
 * Stateless two-argument callback shared through INSTANCE. Its a method casts the inputs to
 * ApiResult and Map and returns what FragmentSpotForecast.createPair builds from them.
 */
package app.args;

import com.galtevia.data.ApiResult;
import com.galtevia.forecast.FragmentSpotForecast;

import java.util.Map;

public final class ForecastMapMerger implements w8.b_2 {

    public static final ForecastMapMerger INSTANCE = new ForecastMapMerger();

    private ForecastMapMerger() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentSpotForecast.createPair((ApiResult) obj, (Map) obj2);
    }
}
