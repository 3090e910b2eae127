/*
 * Click listener that passes the stored fragment and the clicked view to
 * FragmentForecastMap.onTopViewClick.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

public final /* synthetic */ class MapClickHandler implements View.OnClickListener
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ MapClickHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * Android calls onClick with the view that was clicked, and it is forwarded unchanged.
     */
    @Override
    public final void onClick( final View view ) {
        FragmentForecastMap.onTopViewClick( this.forecastMap, view );
    }
}
