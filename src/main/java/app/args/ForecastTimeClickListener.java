/*
 * Click callback that captures one ListItem and its ApiTimeData when it is created. Every click
 * then passes those same two values and the view to UpdateInfoViewHolder.handleInfoClick.
 */
package app.args;

import android.view.View;

import com.galtevia.data.ApiTimeData;

public final class ForecastTimeClickListener implements View.OnClickListener {

    public final ForecastListAdapter.ListItem item;
    public final ApiTimeData timeData;

    public ForecastTimeClickListener(ForecastListAdapter.ListItem listItem, ApiTimeData apiTimeData) {
        this.item = listItem;
        this.timeData = apiTimeData;
    }

    @Override
    public final void onClick(View view) {
        ForecastListAdapter.UpdateInfoViewHolder.handleInfoClick(item, timeData, view);
    }
}
