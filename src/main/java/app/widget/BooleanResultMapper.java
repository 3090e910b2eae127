/*
 * Stateless singleton implementing w8.m_2: it casts its argument to Boolean and returns the
 * primitive boolean from LargePanelWidget.unboxFlag.
 */
package app.widget;

public final class BooleanResultMapper implements w8.m_2 {
    public static final BooleanResultMapper INSTANCE = new BooleanResultMapper();

    private BooleanResultMapper() {
    }

    @Override
    public final boolean a(Object obj) {
        return LargePanelWidget.unboxFlag((Boolean) obj);
    }
}
