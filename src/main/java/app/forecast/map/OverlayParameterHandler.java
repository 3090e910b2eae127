/*
 * Forwards each OverlayParameterType it receives, with the stored fragment, to
 * FragmentForecastMap.updateOverlayParameter.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final /* synthetic */ class OverlayParameterHandler implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ OverlayParameterHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * The argument is cast first, so any other type throws ClassCastException before the fragment
     * is called.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.updateOverlayParameter( this.forecastMap, (OverlayParameterType)o );
    }
}
