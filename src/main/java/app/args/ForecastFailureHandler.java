/*
 * Callback bound to one SpotReportFragment. Its a method casts the value to Throwable and passes
 * it, with the fragment, to SpotReportFragment.onLoadFailed.
 */
package app.args;

import com.galtevia.forecast.SpotReportFragment;

public final class ForecastFailureHandler implements w8.e_2 {

    public final SpotReportFragment owner;

    public ForecastFailureHandler(SpotReportFragment spotReportFragment) {
        this.owner = spotReportFragment;
    }

    @Override
    public final void a(Object obj) {
        SpotReportFragment.onLoadFailed(owner, (Throwable) obj);
    }
}
