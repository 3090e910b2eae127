package app.forecast;

import w8.l_2;

/**
 * Casts the value to Boolean and passes it with the held api to authorizedAlertConfigs.
 */
public final class ToggleResultHandler implements l_2 {

	public final WindAlertForecastApi api;

	public ToggleResultHandler(WindAlertForecastApi windAlertForecastApi) {
		this.api = windAlertForecastApi;
	}

	@Override
    public final Object a(Object value) {
		return WindAlertForecastApi.authorizedAlertConfigs(this.api, (Boolean) value);
	}
}
