/*
 * Declares a source of RSS items, emitted as ApiResult-wrapped arrays through an Observable.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import app.feed.RssItem;
import io.reactivex.rxjava3.core.Observable;

public interface RssFeedService {
   Observable<ApiResult<RssItem[]>> getRssEntries();
}
