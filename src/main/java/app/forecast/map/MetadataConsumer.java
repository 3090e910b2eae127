/*
 * Forwards each ForecastMapV3Data value, with the stored fragment, to
 * FragmentForecastMap.handleVisibilityTuple.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

import mapdata.ForecastMapV3Data;

public final /* synthetic */ class MetadataConsumer implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ MetadataConsumer( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * The cast runs first, so any other type throws ClassCastException before the fragment is
     * called.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.handleVisibilityTuple( this.forecastMap, (ForecastMapV3Data)o );
    }
}
