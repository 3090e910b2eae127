package app.widget;

import com.galtevia.widget.WidgetUpdateService;

/**
 * Maps each emitted Boolean through WidgetUpdateService.resultOf.
 */
public final class WidgetUpdateMapper implements w8.l_2 {
    public static final WidgetUpdateMapper INSTANCE = new WidgetUpdateMapper();

    private WidgetUpdateMapper() {
    }

    @Override
    public final Object a(Object obj) {
        return WidgetUpdateService.resultOf((Boolean) obj);
    }
}
