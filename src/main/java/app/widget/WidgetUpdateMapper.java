/*
 * Stateless RxJava Function singleton: it casts its input to Boolean and returns whatever
 * WidgetUpdateService.successResult builds from that value.
 */
package app.widget;

import com.galtevia.widget.WidgetUpdateService;

public final class WidgetUpdateMapper implements io.reactivex.rxjava3.functions.Function {
    public static final WidgetUpdateMapper INSTANCE = new WidgetUpdateMapper();

    private WidgetUpdateMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return WidgetUpdateService.successResult((Boolean) obj);
    }
}
