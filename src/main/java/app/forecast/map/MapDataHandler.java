/*
 * Forwards each ForecastMapV2Data value, with the stored fragment, to
 * FragmentForecastMap.forwardOverlayUpdate.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

import mapdata.ForecastMapV2Data;

public final /* synthetic */ class MapDataHandler implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ MapDataHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * A value of another type throws ClassCastException at the cast, before the fragment is
     * called.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.forwardOverlayUpdate( this.forecastMap, (ForecastMapV2Data)o );
    }
}
