/*
 * An RxJava Function that passes each emitted Boolean, with the captured api, to
 * WindAlertForecastApi.authorizedAlertConfigs.
 */
package app.forecast;

import io.reactivex.rxjava3.functions.Function;

public final class ToggleResultHandler implements Function {

	public final WindAlertForecastApi api;

	public ToggleResultHandler(WindAlertForecastApi windAlertForecastApi) {
		this.api = windAlertForecastApi;
	}

	@Override
    public final Object apply(Object value) {
		return WindAlertForecastApi.authorizedAlertConfigs(this.api, (Boolean) value);
	}
}
