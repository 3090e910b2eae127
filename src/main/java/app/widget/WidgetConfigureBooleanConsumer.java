/*
 * RxJava Consumer bound to one ActivityWidgetConfigure: each emitted value is cast to Boolean and
 * passed, with that activity, to ActivityWidgetConfigure.handleBooleanResult.
 */
package app.widget;

import com.galtevia.widget.ActivityWidgetConfigure;

public final class WidgetConfigureBooleanConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final ActivityWidgetConfigure widgetConfigure;

    public WidgetConfigureBooleanConsumer(ActivityWidgetConfigure widgetConfigure) {
        this.widgetConfigure = widgetConfigure;
    }

    @Override
    public final void accept(Object obj) {
        ActivityWidgetConfigure.handleBooleanResult(this.widgetConfigure, (Boolean) obj);
    }
}
