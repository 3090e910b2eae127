/*
 * Parameterless task bound to one SpotReportFragment. Its run method calls
 * SpotReportFragment.onNoPastReports with that fragment.
 */
package app.args;

import com.galtevia.forecast.SpotReportFragment;

public final class ForecastReloadTask implements w8.a_2 {

    public final SpotReportFragment owner;

    public ForecastReloadTask(SpotReportFragment spotReportFragment) {
        this.owner = spotReportFragment;
    }

    @Override
    public final void run() {
        SpotReportFragment.onNoPastReports(owner);
    }
}
