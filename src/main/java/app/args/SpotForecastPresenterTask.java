/*
 * Parameterless task that captures a FragmentSpotForecast and a SpotForecastPresenter. Its run
 * method passes both to FragmentSpotForecast.handleAdsLoaded.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastPresenterTask implements w8.a_2 {

    public final FragmentSpotForecast fragment;
    public final SpotForecastPresenter presenter;

    public SpotForecastPresenterTask(FragmentSpotForecast fragmentSpotForecast, SpotForecastPresenter spotForecastPresenter) {
        this.fragment = fragmentSpotForecast;
        this.presenter = spotForecastPresenter;
    }

    @Override
    public final void run() {
        FragmentSpotForecast.handleAdsLoaded(fragment, presenter);
    }
}
