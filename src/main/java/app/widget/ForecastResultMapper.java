package app.widget;

import app.data.ForecastMapV2Data;

/**
 * Maps loaded ForecastMapV2Data through CurrentConditionsWidget.toForecastResult.
 */
public final class ForecastResultMapper implements w8.l_2 {
    public static final ForecastResultMapper INSTANCE = new ForecastResultMapper();

    private ForecastResultMapper() {
    }

    @Override
    public final Object a(Object obj) {
        return CurrentConditionsWidget.toForecastResult((ForecastMapV2Data) obj);
    }
}
