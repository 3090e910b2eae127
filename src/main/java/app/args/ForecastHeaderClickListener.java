/*
 * Click callback holding a ForecastListAdapter. Each click passes the adapter and the clicked view
 * to BannerViewHolder.handleFallbackClick.
 */
package app.args;

import android.view.View;

public final class ForecastHeaderClickListener implements View.OnClickListener {

    public final ForecastListAdapter owner;

    public ForecastHeaderClickListener(ForecastListAdapter forecastListAdapter) {
        this.owner = forecastListAdapter;
    }

    @Override
    public final void onClick(View view) {
        ForecastListAdapter.BannerViewHolder.handleFallbackClick(owner, view);
    }
}
