package app.widget;

import com.galtevia.widget.ActivityWidgetConfigure;

/**
 * Delivers each emitted Boolean to the configure activity's handler.
 */
public final class WidgetConfigureBooleanConsumer implements w8.e_2 {
    public final ActivityWidgetConfigure widgetConfigure;

    public WidgetConfigureBooleanConsumer(ActivityWidgetConfigure widgetConfigure) {
        this.widgetConfigure = widgetConfigure;
    }

    @Override
    public final void a(Object obj) {
        ActivityWidgetConfigure.handleBooleanResult(this.widgetConfigure, (Boolean) obj);
    }
}
