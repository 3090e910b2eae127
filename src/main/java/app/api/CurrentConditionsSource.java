/*
 * Declares streams of current conditions, tagged by a SourceTag, for one spot id or for a
 * collection of spot ids, each wrapped in ApiResult.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.CurrentConditions;

import java.util.Collection;
import io.reactivex.rxjava3.core.Observable;

public interface CurrentConditionsSource {

    public Observable<ApiResult<CurrentConditions>> getCurrentConditions(String spotId, SourceTag source);

    public Observable<ApiResult<Collection<CurrentConditions>>> getCurrentConditionsList(Collection<String> spotIds, SourceTag source);
}
