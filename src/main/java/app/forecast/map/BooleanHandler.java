/*
 * Forwards each Boolean it receives to FragmentForecastMap.forwardVisibility, together with the
 * fragment it was built with.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final /* synthetic */ class BooleanHandler implements w8.e_2
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ BooleanHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * A value that is not a Boolean fails the cast with ClassCastException.
     */
    @Override
    public final void a( final Object o ) {
        FragmentForecastMap.forwardVisibility( this.forecastMap, (Boolean)o );
    }
}
