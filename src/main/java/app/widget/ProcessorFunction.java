/*
 * Adapts WindPreviewWidget.createWidgetUpdates to a one-argument Function: method a casts its
 * input to ForecastMapV2Data and passes it along with the indices array, WindPreviewWidget and
 * ForecastPanelType fixed at construction.
 */
package app.widget;

import app.forecast.ForecastPanelType;
import app.model.ForecastMapV2Data;

import w8.Function;

public final class ProcessorFunction implements Function {
    public final int[] indices;
    public final WindPreviewWidget processor;
    public final ForecastPanelType widgetType;

    public ProcessorFunction(int[] indices, WindPreviewWidget processor, ForecastPanelType widgetType) {
        this.indices = indices;
        this.processor = processor;
        this.widgetType = widgetType;
    }

    @Override
    public final Object a(Object object) {
        return WindPreviewWidget.createWidgetUpdates(this.indices, this.processor, this.widgetType, (ForecastMapV2Data) object);
    }
}
