/*
 * Click callback bound to one FragmentSpotForecast. Each click passes the fragment and the clicked
 * view to FragmentSpotForecast.handleRefreshClick.
 */
package app.args;

import android.view.View;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastClickListener implements View.OnClickListener {

    public final FragmentSpotForecast fragment;

    public SpotForecastClickListener(FragmentSpotForecast fragmentSpotForecast) {
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final void onClick(View view) {
        FragmentSpotForecast.handleRefreshClick(fragment, view);
    }
}
