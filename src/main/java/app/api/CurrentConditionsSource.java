package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.CurrentConditions;

import java.util.Collection;

/**
 * Single-spot and multi-spot lookups both take a SourceTag, and each result is wrapped in
 * ApiResult.
 */
public interface CurrentConditionsSource {

    public t8.f_2<ApiResult<CurrentConditions>> getCurrentConditions(String spotId, SourceTag source);

    public t8.f_2<ApiResult<Collection<CurrentConditions>>> getCurrentConditionsList(Collection<String> spotIds, SourceTag source);
}
