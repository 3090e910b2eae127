/*
 * RxJava Consumer that passes each emitted UserSession.LoginResult and the captured
 * AccountSignOutService to the static accessEnableDeviceTokens.
 */
package app.forecast;
import io.reactivex.rxjava3.functions.Consumer;

// Lambda-generated wrapper
public final class ApiResultForwarderD implements Consumer {
    public final AccountSignOutService service;

    public ApiResultForwarderD(AccountSignOutService service) {
        this.service = service;
    }

    @Override
    public final void accept(Object p0) {
        // An item of any other type fails the cast with ClassCastException.
        AccountSignOutService.accessEnableDeviceTokens(service, (UserSession.LoginResult) p0);
    }
}
