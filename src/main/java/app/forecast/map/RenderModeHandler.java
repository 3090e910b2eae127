/*
 * Forwards each OverlayRenderMode it receives, with the stored fragment, to
 * FragmentForecastMap.handleRenderModeEvent.
 */
package app.forecast.map;

import com.galtevia.data.OverlayRenderMode;
import com.galtevia.forecast.map.FragmentForecastMap;

public final /* synthetic */ class RenderModeHandler implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ RenderModeHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * A value of another type throws ClassCastException at the cast; null is passed on.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.handleRenderModeEvent( this.forecastMap, (OverlayRenderMode)o );
    }
}
