/*
 * An RxJava BiFunction that captures an api, a spot and a forecast model. It passes an emitted
 * ApiResult and a List, in that order, to WindAlertForecastApi.combineWithAlerts. Inputs of any
 * other type fail the casts with ClassCastException.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;

import java.util.List;

import io.reactivex.rxjava3.functions.BiFunction;

public final class ForecastCombineMapper implements BiFunction {

	public final WindAlertForecastApi api;
	public final Spot spot;
	public final ForecastModel forecastModel;

	public ForecastCombineMapper(WindAlertForecastApi windAlertForecastApi, Spot spot, ForecastModel forecastModel) {
		this.api = windAlertForecastApi;
		this.spot = spot;
		this.forecastModel = forecastModel;
	}

	@Override
    public final Object apply(Object result, Object list) {
		return WindAlertForecastApi.combineWithAlerts(this.api, this.spot, this.forecastModel, (ApiResult) result, (List) list);
	}
}
