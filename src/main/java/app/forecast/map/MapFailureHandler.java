/*
 * Task failure listener that passes the stored fragment, the flag fixed at construction and the
 * exception to FragmentForecastMap.onLocationSettingsFailed2.
 */
package app.forecast.map;

import com.google.android.gms.tasks.OnFailureListener;
import com.galtevia.forecast.map.FragmentForecastMap;

public final /* synthetic */ class MapFailureHandler implements OnFailureListener
{
    public final /* synthetic */ FragmentForecastMap forecastMap;
    /**
     * Fixed at construction, so each failure this listener reports carries the same value.
     */
    public final /* synthetic */ boolean flag;

    public /* synthetic */ MapFailureHandler( final FragmentForecastMap forecastMap, final boolean flag ) {
        this.forecastMap = forecastMap;
        this.flag = flag;
    }

    @Override
    public final void onFailure( final Exception ex ) {
        FragmentForecastMap.onLocationSettingsFailed2( this.forecastMap, this.flag, ex );
    }
}
