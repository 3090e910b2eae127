/*
 * Click callback bound to one SpotReportFragment. Each click passes the fragment and the clicked
 * view to SpotReportFragment.onRetryClick.
 */
package app.args;

import android.view.View;

import com.galtevia.forecast.SpotReportFragment;

public final class ForecastPanelClickListener implements View.OnClickListener {

    public final SpotReportFragment owner;

    public ForecastPanelClickListener(SpotReportFragment spotReportFragment) {
        this.owner = spotReportFragment;
    }

    @Override
    public final void onClick(View view) {
        SpotReportFragment.onRetryClick(owner, view);
    }
}
