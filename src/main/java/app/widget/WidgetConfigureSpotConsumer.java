/*
 * RxJava Consumer bound to one ActivityWidgetConfigure: each emitted kotlin.Unit is passed, with
 * that activity, to ActivityWidgetConfigure.handleSpotSelected, so only the arrival of an emission
 * matters.
 */
package app.widget;

import com.galtevia.widget.ActivityWidgetConfigure;

public final class WidgetConfigureSpotConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final ActivityWidgetConfigure widgetConfigure;

    public WidgetConfigureSpotConsumer(ActivityWidgetConfigure widgetConfigure) {
        this.widgetConfigure = widgetConfigure;
    }

    @Override
    public final void accept(Object obj) {
        ActivityWidgetConfigure.handleSpotSelected(this.widgetConfigure, (kotlin.Unit) obj);
    }
}
