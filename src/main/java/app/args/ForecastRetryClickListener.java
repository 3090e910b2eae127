/*
 * Click callback bound to one SpotReportFragment. Each click passes the fragment and the clicked
 * view to SpotReportFragment.onOutsideClick.
 */
package app.args;

import android.view.View;

import com.galtevia.forecast.SpotReportFragment;

public final class ForecastRetryClickListener implements View.OnClickListener {

    public final SpotReportFragment owner;

    public ForecastRetryClickListener(SpotReportFragment spotReportFragment) {
        this.owner = spotReportFragment;
    }

    @Override
    public final void onClick(View view) {
        SpotReportFragment.onOutsideClick(owner, view);
    }
}
