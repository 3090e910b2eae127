/*
 * Stateless RxJava BiFunction singleton: it casts both inputs to Boolean and returns
 * ActivityWidgetConfigure.combineFlags for the pair, keeping the argument order.
 */
package app.widget;

import com.galtevia.widget.ActivityWidgetConfigure;

public final class BooleanPairCombiner implements io.reactivex.rxjava3.functions.BiFunction {
    public static final BooleanPairCombiner INSTANCE = new BooleanPairCombiner();

    private BooleanPairCombiner() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return ActivityWidgetConfigure.combineFlags((Boolean) obj, (Boolean) obj2);
    }
}
