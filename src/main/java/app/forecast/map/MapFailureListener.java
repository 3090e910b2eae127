/*
 * Task failure listener that hands the stored fragment and the failing exception to
 * FragmentForecastMap.onLoadError.
 */
package app.forecast.map;

import com.google.android.gms.tasks.OnFailureListener;
import com.galtevia.forecast.map.FragmentForecastMap;

public final /* synthetic */ class MapFailureListener implements OnFailureListener
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ MapFailureListener( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * The Task API calls this when the task fails, passing the exception that caused it.
     */
    @Override
    public final void onFailure( final Exception ex ) {
        FragmentForecastMap.onLoadError( this.forecastMap, ex );
    }
}
