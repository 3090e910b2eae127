/*
 * Maps each PaymentServiceImpl.ConnectionState through PaymentServiceImpl.mapRefreshState, passing
 * the captured PaymentServiceImpl and a forceRefresh flag fixed when the mapper was created.
 */
package app.billing;

import io.reactivex.rxjava3.functions.Function;

public final class RefreshStateMapper implements Function {
    public final PaymentServiceImpl manager;
    public final boolean forceRefresh;

    @Override
    public final Object apply(Object obj) {
        return PaymentServiceImpl.mapRefreshState(this.manager, this.forceRefresh, (PaymentServiceImpl.ConnectionState) obj);
    }

    public RefreshStateMapper(PaymentServiceImpl paymentServiceImpl, boolean forceRefresh) {
        this.manager = paymentServiceImpl;
        this.forceRefresh = forceRefresh;
    }
}
