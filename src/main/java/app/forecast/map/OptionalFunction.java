/*
 * Stateless three-argument adapter returning FragmentForecastMap.newLocationTuple for an Optional
 * and two Booleans.
 */
package app.forecast.map;

import com.galtevia.data.Optional;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class OptionalFunction implements w8.f_2
{
    public static final OptionalFunction INSTANCE = new OptionalFunction();

    /**
     * The Optional comes first; the two Boolean slots can be swapped without a cast error.
     */
    @Override
    public final Object a(Object newLocationTuple, Object b, Object initialLoad) {
        return FragmentForecastMap.newLocationTuple((Optional) newLocationTuple, (Boolean) b, (Boolean) initialLoad);
    }


    private /* synthetic */ OptionalFunction() {
    }
}
