/*
 * Callback that captures a ForecastItemsListener and a FragmentSpotForecast. Its a method casts
 * the value to Boolean and passes the listener, the fragment and the flag to
 * FragmentSpotForecast.handleAdsUpdated.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastListUpdateHandler implements w8.e_2 {

    public final ForecastItemsListener listener;
    public final FragmentSpotForecast fragment;

    public SpotForecastListUpdateHandler(ForecastItemsListener onForecastItemsListener, FragmentSpotForecast fragmentSpotForecast) {
        this.listener = onForecastItemsListener;
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpotForecast.handleAdsUpdated(listener, fragment, (Boolean) obj);
    }
}
