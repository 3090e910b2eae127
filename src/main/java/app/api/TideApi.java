/*
 * Contract for streaming a spot's tide data as ApiResult values over an Observable.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Spot;
import com.galtevia.data.tide.TideData;

import io.reactivex.rxjava3.core.Observable;

public interface TideApi {
    Observable<ApiResult<TideData>> getTideData(Spot spot);
}
