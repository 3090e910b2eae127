/*
 * Callback bound to one SpotReportFragment. Its a method casts the value to ApiResult and passes
 * it, with the fragment, to SpotReportFragment.onPastReportsLoaded.
 */
package app.args;

import com.galtevia.data.ApiResult;
import com.galtevia.forecast.SpotReportFragment;

public final class ForecastResultHandler implements w8.e_2 {

    public final SpotReportFragment owner;

    public ForecastResultHandler(SpotReportFragment spotReportFragment) {
        this.owner = spotReportFragment;
    }

    @Override
    public final void a(Object obj) {
        SpotReportFragment.onPastReportsLoaded(owner, (ApiResult) obj);
    }
}
