package app.forecast.map;

import com.galtevia.api.exception.GalteviaCachingException;
import com.galtevia.data.ApiResult;
import com.galtevia.forecast.map.FragmentForecastMap;

/**
 * Passes each ApiResult with the wrapped consumer to forwardTileResult; a
 * GalteviaCachingException thrown there propagates to the caller.
 */
public final /* synthetic */ class ApiResultDelegate implements w8.e_2
{
    public final /* synthetic */ w8.e_2 consumer;

    public /* synthetic */ ApiResultDelegate( final w8.e_2 consumer ) {
        this.consumer = consumer;
    }

    @Override
    public final void a( final Object o ) throws GalteviaCachingException {
        FragmentForecastMap.forwardTileResult( this.consumer, (ApiResult)o );
    }
}
