/*
 * Stateless adapter returning FragmentForecastMap.createModelFlagTuple for an OverlayModel and a
 * Boolean.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayModel;

public final class OverlayModelFunction implements w8.b_2
{
    public static final OverlayModelFunction INSTANCE = new OverlayModelFunction();

    /**
     * start is cast to the model and end_time to the Boolean.
     */
    @Override
    public final Object a(Object start, Object end_time) {
        return FragmentForecastMap.createModelFlagTuple((OverlayModel) start, (Boolean) end_time);
    }



    private OverlayModelFunction() {
    }
}
