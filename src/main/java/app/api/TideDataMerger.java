/*
 * RxJava BiFunction used by scan in TideDataClient.getTideData; it hands each accumulated and
 * newer tide ApiResult pair to TideDataClient.mergeTideResults.
 */
package app.api;

import com.galtevia.data.ApiResult;

import io.reactivex.rxjava3.functions.BiFunction;

public final class TideDataMerger implements BiFunction {
    public static final TideDataMerger INSTANCE = new TideDataMerger();

    private TideDataMerger() {
    }

    @Override
    public final Object apply(Object accumulated, Object newer) {
        return TideDataClient.mergeTideResults((ApiResult) accumulated, (ApiResult) newer);
    }
}
