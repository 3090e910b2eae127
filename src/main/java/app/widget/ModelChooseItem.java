/*
 * Immutable row model for ModelChooseAdapter. The non-null forecast model decides a row's labels
 * and what a click reports, and upsellHidden decides whether the upsell views show and whether row
 * clicks are reported.
 */
package app.widget;

import com.galtevia.data.ForecastModel;

public final class ModelChooseItem {
    private final ForecastModel forecastModel;
    private final boolean upsellHidden;

    public ModelChooseItem(ForecastModel forecastModel, boolean upsellHidden) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(forecastModel, "forecastModel");
        this.forecastModel = forecastModel;
        this.upsellHidden = upsellHidden;
    }

    public final ForecastModel getForecastModel() {
        return this.forecastModel;
    }

    public final boolean isUpsellHidden() {
        return this.upsellHidden;
    }
}
