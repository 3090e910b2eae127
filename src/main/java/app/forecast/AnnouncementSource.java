/*
 * Declares a stream of boolean results under the name getAnnouncements.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.core.Observable;

public interface AnnouncementSource {

    Observable<ApiResult<Boolean>> getAnnouncements();
}
