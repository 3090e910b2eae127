/*
 * Long-click callback bound to one adapter and one ForecastViewHolder. It forwards both, with the
 * view, to ForecastViewHolder.onLongClick and returns that boolean, which Android reads as whether
 * the long click was consumed.
 */
package app.args;

import android.view.View;

public final class ForecastLongClickListener implements View.OnLongClickListener {

    public final ForecastListAdapter owner;
    public final ForecastListAdapter.ForecastViewHolder item;

    public ForecastLongClickListener(ForecastListAdapter forecastListAdapter,
            ForecastListAdapter.ForecastViewHolder forecastViewHolder) {
        this.owner = forecastListAdapter;
        this.item = forecastViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        return ForecastListAdapter.ForecastViewHolder.onLongClick(owner, item, view);
    }
}
