/*
 * RxJava Consumer that passes each emitted UserSession.LoginResult and the captured
 * AccountSignOutService to the static accessSignOutOnFailure.
 */
package app.forecast;
import io.reactivex.rxjava3.functions.Consumer;

// Lambda-generated wrapper
public final class ApiResultForwarderE implements Consumer {
    public final AccountSignOutService service;

    public ApiResultForwarderE(AccountSignOutService service) {
        this.service = service;
    }

    @Override
    public final void accept(Object p0) {
        // An item of any other type fails the cast with ClassCastException.
        AccountSignOutService.accessSignOutOnFailure(service, (UserSession.LoginResult) p0);
    }
}
