/*
 * RxJava Consumer bound to one ForecastInfoDialog. accept casts each value to ApiResult and hands
 * it, with the dialog, to ForecastInfoFactory.onTideResult.
 */
package app.args;

import com.galtevia.data.ApiResult;

public final class ForecastApiResultHandler implements io.reactivex.rxjava3.functions.Consumer {

    public final ForecastInfoDialog owner;

    public ForecastApiResultHandler(ForecastInfoDialog forecastInfoDialog) {
        this.owner = forecastInfoDialog;
    }

    @Override
    public final void accept(Object obj) {
        ForecastInfoDialog.ForecastInfoFactory.onTideResult(owner, (ApiResult) obj);
    }
}
