package app.args;

import com.galtevia.data.ApiResult;

public final class ForecastApiResultHandler implements w8.e_2 {

    public final ForecastInfoDialog owner;

    public ForecastApiResultHandler(ForecastInfoDialog forecastInfoDialog) {
        this.owner = forecastInfoDialog;
    }

    @Override
    public final void a(Object obj) {
        // Delivers each ApiResult to the dialog's tide handler; other types fail the cast.
        ForecastInfoDialog.onTideResult(owner, (ApiResult) obj);
    }
}
