/*
 * Click listener that passes the stored fragment and the clicked view to
 * FragmentForecastMap.onMapButtonClick.
 */
package app.forecast.map;

import android.view.View;

import com.galtevia.forecast.map.FragmentForecastMap;

public final /* synthetic */ class MapViewClickHandler implements View.OnClickListener
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ MapViewClickHandler( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * The clicked view supplied by Android is forwarded unchanged, along with the fragment.
     */
    @Override
    public final void onClick( final View view ) {
        FragmentForecastMap.onMapButtonClick( this.forecastMap, view );
    }
}
