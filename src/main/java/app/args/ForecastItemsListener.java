/*
 * Single-method callback that receives a list of ForecastListAdapter.ListItem values.
 */
package app.args;

import java.util.List;

public interface ForecastItemsListener {

    void onForecastItemsChanged(List<ForecastListAdapter.ListItem> list);
}
