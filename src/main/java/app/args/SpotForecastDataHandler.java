/*
 * Callback that captures a FragmentSpotForecast and a ValueFormatter. Its a method casts the value
 * to ApiResult and passes the fragment, the formatter and the result to
 * FragmentSpotForecast.handleConditions.
 */
package app.args;

import com.galtevia.data.ApiResult;
import com.galtevia.forecast.FragmentSpotForecast;

import app.dialog.ValueFormatter;

public final class SpotForecastDataHandler implements w8.e_2 {

    public final FragmentSpotForecast fragment;
    public final ValueFormatter loader;

    public SpotForecastDataHandler(FragmentSpotForecast fragmentSpotForecast, ValueFormatter valueFormatter) {
        this.fragment = fragmentSpotForecast;
        this.loader = valueFormatter;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpotForecast.handleConditions(fragment, loader, (ApiResult) obj);
    }
}
