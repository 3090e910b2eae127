/*
 * Forwards each Boolean it receives, with the stored fragment, to
 * FragmentForecastMap.onMapFlagChanged.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final /* synthetic */ class MapFlagHandler implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ MapFlagHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * Non-Boolean input throws ClassCastException; null is passed on.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.onMapFlagChanged( this.forecastMap, (Boolean)o );
    }
}
