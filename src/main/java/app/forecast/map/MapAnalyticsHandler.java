/*
 * Forwards each ForecastMapV2Data value, with the stored fragment, to
 * FragmentForecastMap.handleHorizonTuple.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

import mapdata.ForecastMapV2Data;

public final /* synthetic */ class MapAnalyticsHandler implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ MapAnalyticsHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * The cast runs first, so any other type throws ClassCastException before the fragment is
     * called.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.handleHorizonTuple( this.forecastMap, (ForecastMapV2Data)o );
    }
}
