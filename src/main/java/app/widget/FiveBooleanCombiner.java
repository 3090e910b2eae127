/*
 * Stateless RxJava Function5 singleton: WidgetHelper.startWidgetUpdate passes it to combineLatest,
 * and it casts the five latest update results to Boolean and delegates to
 * WidgetHelper.combineWidgetFlags.
 */
package app.widget;

public final class FiveBooleanCombiner implements io.reactivex.rxjava3.functions.Function5 {
    public static final FiveBooleanCombiner INSTANCE = new FiveBooleanCombiner();

    private FiveBooleanCombiner() {
    }

    @Override
    public final Object apply(Object obj,
 Object obj2, Object obj3, Object obj4, Object obj5) {
        return WidgetHelper.combineWidgetFlags((Boolean) obj, (Boolean) obj2, (Boolean) obj3, (Boolean) obj4, (Boolean) obj5);
    }
}
