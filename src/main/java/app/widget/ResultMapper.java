/*
 * Singleton Function whose method a casts its input to ResultTuple and returns
 * WindPreviewWidget.alwaysTrueResultValue for it.
 */
package app.widget;

import app.model.ResultTuple;

import w8.Function;

public final class ResultMapper implements Function {
    public static final ResultMapper INSTANCE = new ResultMapper();

    private ResultMapper() {
    }

    @Override
    public final Object a(Object object) {
        return WindPreviewWidget.alwaysTrueResultValue((ResultTuple) object);
    }
}
