/*
 * Stateless singleton implementing w8.b_2: it casts both arguments to Boolean and returns
 * WindPreviewWidget.logicalOr of the pair.
 */
package app.widget;

public final class BooleanPairAnd implements w8.b_2 {
    public static final BooleanPairAnd INSTANCE = new BooleanPairAnd();

    private BooleanPairAnd() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return WindPreviewWidget.logicalOr((Boolean) obj, (Boolean) obj2);
    }
}
