/*
 * Forwards each MapButtonState it receives, with the stored fragment, to
 * FragmentForecastMap.handleOverlayButtonState.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.MapButtonsView.MapButtonState;

public final /* synthetic */ class OverlayItemHandler implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ OverlayItemHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * Another type throws ClassCastException at the cast; null is passed on unchanged.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.handleOverlayButtonState( this.forecastMap, (MapButtonState)o );
    }
}
