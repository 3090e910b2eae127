package app.widget;

import com.galtevia.widget.ActivityWidgetConfigure;

/**
 * Casts each emitted value to o9.t_2 and passes it to the activity's spot handler.
 */
public final class WidgetConfigureSpotConsumer implements w8.e_2 {
    public final ActivityWidgetConfigure widgetConfigure;

    public WidgetConfigureSpotConsumer(ActivityWidgetConfigure widgetConfigure) {
        this.widgetConfigure = widgetConfigure;
    }

    @Override
    public final void a(Object obj) {
        ActivityWidgetConfigure.handleSpotSelected(this.widgetConfigure, (o9.t_2) obj);
    }
}
