package app.widget;

import com.galtevia.data.Spot;
import com.galtevia.widget.ActivityWidgetConfigure;

/**
 * Binds one spot to the consumer, so each emitted Boolean reaches the activity together with the
 * spot it belongs to.
 */
public final class WidgetConfigureSpotBooleanConsumer implements w8.e_2 {
    public final ActivityWidgetConfigure widgetConfigure;
    public final Spot spot;

    public WidgetConfigureSpotBooleanConsumer(ActivityWidgetConfigure widgetConfigure, Spot spot) {
        this.widgetConfigure = widgetConfigure;
        this.spot = spot;
    }

    @Override
    public final void a(Object obj) {
        ActivityWidgetConfigure.handleSpotFlag(this.widgetConfigure, this.spot, (Boolean) obj);
    }
}
