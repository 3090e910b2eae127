/*
 * Forwards each ForecastMapV2Data value, with the stored fragment, to
 * FragmentForecastMap.forwardOverlayTuple2.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

import mapdata.ForecastMapV2Data;

public final /* synthetic */ class ForecastModelHandler implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ ForecastModelHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * A value of any other type throws ClassCastException at the cast; null is passed on.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.forwardOverlayTuple2( this.forecastMap, (ForecastMapV2Data)o );
    }
}
