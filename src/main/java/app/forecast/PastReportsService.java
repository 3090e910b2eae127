/*
 * Passes past-report requests for a spot straight to PastReportsApi, with only a null check on the
 * spot id; numberOfPastReports is forwarded unchanged and the API's Observable is returned as it
 * is.
 */
package app.forecast;

import app.api.PastReportsApi;

import com.galtevia.data.ApiResult;
import com.galtevia.data.PastReportsData;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.Observable;

public final class PastReportsService implements SpotSource {
    private final PastReportsApi api;

    public PastReportsService(PastReportsApi api) {
        Intrinsics.checkNotNullParameter(api, "api");
        this.api = api;
    }

    @Override
    public Observable<ApiResult<PastReportsData>> getPastReports(String spotId, long numberOfPastReports) {
        Intrinsics.checkNotNullParameter(spotId, "spotId");
        return this.api.getPastReports(spotId, numberOfPastReports);
    }
}
