/*
 * Forwards each ForecastMapV2Data value it receives, with the stored fragment, to
 * FragmentForecastMap.applyOverlayVisibility.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

import mapdata.ForecastMapV2Data;

public final /* synthetic */ class ForecastDataHandler implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ ForecastDataHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * A non-ForecastMapV2Data argument throws ClassCastException before the call; null passes
     * through the cast.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.applyOverlayVisibility( this.forecastMap, (ForecastMapV2Data)o );
    }
}
