/*
 * RxJava Consumer bound to one ActivityWidgetConfigure and one Spot fixed at construction: each
 * emitted value is cast to Boolean and passed, with both, to
 * ActivityWidgetConfigure.handleSpotFlag.
 */
package app.widget;

import com.galtevia.data.Spot;
import com.galtevia.widget.ActivityWidgetConfigure;

public final class WidgetConfigureSpotBooleanConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final ActivityWidgetConfigure widgetConfigure;
    public final Spot spot;

    public WidgetConfigureSpotBooleanConsumer(ActivityWidgetConfigure widgetConfigure, Spot spot) {
        this.widgetConfigure = widgetConfigure;
        this.spot = spot;
    }

    @Override
    public final void accept(Object obj) {
        ActivityWidgetConfigure.handleSpotFlag(this.widgetConfigure, this.spot, (Boolean) obj);
    }
}
