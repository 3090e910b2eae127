/*
 * Click callback holding a ForecastListAdapter. Each click passes the adapter and the clicked view
 * to ForecastViewHolder.handleLongPressTip.
 */
package app.args;

import android.view.View;

public final class ForecastFooterClickListener implements View.OnClickListener {

    public final ForecastListAdapter owner;

    public ForecastFooterClickListener(ForecastListAdapter forecastListAdapter) {
        this.owner = forecastListAdapter;
    }

    @Override
    public final void onClick(View view) {
        ForecastListAdapter.ForecastViewHolder.handleLongPressTip(owner, view);
    }
}
