/*
 * Stateless singleton implementing w8.l_2: it casts its argument to Throwable and returns
 * LargePanelWidget.onErrorTrue's result for it.
 */
package app.widget;

public final class ThrowableErrorMapper implements w8.l_2 {
    public static final ThrowableErrorMapper INSTANCE = new ThrowableErrorMapper();

    private ThrowableErrorMapper() {
    }

    @Override
    public final Object a(Object obj) {
        return LargePanelWidget.onErrorTrue((Throwable) obj);
    }
}
