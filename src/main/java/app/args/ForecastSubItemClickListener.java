/*
 * Click callback holding one ExpanderViewHolder and its ForecastListAdapter. Each click passes the
 * holder, the adapter and the view, in that order, to ExpanderViewHolder.handleExpanderClick.
 */
package app.args;

import android.view.View;

public final class ForecastSubItemClickListener implements View.OnClickListener {

    public final ForecastListAdapter.ExpanderViewHolder item;
    public final ForecastListAdapter owner;

    public ForecastSubItemClickListener(ForecastListAdapter.ExpanderViewHolder expanderViewHolder,
            ForecastListAdapter forecastListAdapter) {
        this.item = expanderViewHolder;
        this.owner = forecastListAdapter;
    }

    @Override
    public final void onClick(View view) {
        ForecastListAdapter.ExpanderViewHolder.handleExpanderClick(item, owner, view);
    }
}
