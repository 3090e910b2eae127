/*
 * Callback that captures a Context, a WeatherUnitFormatter and a SpotReportFragment when it is
 * built. Its a method casts each received value to ApiResult and passes all four to
 * SpotReportFragment.onConditionsLoaded.
 */
package app.args;

import android.content.Context;

import app.dialog.WeatherUnitFormatter;

import com.galtevia.data.ApiResult;
import com.galtevia.forecast.SpotReportFragment;

public final class ForecastDataHandler implements w8.e_2 {

    public final Context context;
    /**
     * Not read here; it is passed through unchanged as the second argument of onConditionsLoaded.
     */
    public final WeatherUnitFormatter dataLoader;
    public final SpotReportFragment owner;

    public ForecastDataHandler(Context context, WeatherUnitFormatter dataLoader, SpotReportFragment spotReportFragment) {
        this.context = context;
        this.dataLoader = dataLoader;
        this.owner = spotReportFragment;
    }

    @Override
    public final void a(Object obj) {
        SpotReportFragment.onConditionsLoaded(context, dataLoader, owner, (ApiResult) obj);
    }
}
