package app.widget;

import com.galtevia.widget.ActivityWidgetConfigure;

/**
 * Stateless singleton that merges two Boolean values through ActivityWidgetConfigure.combineFlags.
 */
public final class BooleanPairCombiner implements w8.b_2 {
    public static final BooleanPairCombiner INSTANCE = new BooleanPairCombiner();

    private BooleanPairCombiner() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return ActivityWidgetConfigure.combineFlags((Boolean) obj, (Boolean) obj2);
    }
}
