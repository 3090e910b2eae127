/*
 * Singleton three-argument function casting its inputs to ApiResult, Boolean and ApiResult and
 * building a tuple from them, in that order, through WindPreviewWidget.createTuple.
 */
package app.widget;

import com.galtevia.data.ApiResult;

import w8.Function3;

public final class TupleCombiner implements Function3 {
    public static final TupleCombiner INSTANCE = new TupleCombiner();

    private TupleCombiner() {
    }

    @Override
    public final Object a(Object object, Object object2, Object object3) {
        return WindPreviewWidget.createTuple((ApiResult) object, (Boolean) object2, (ApiResult) object3);
    }
}
