/*
 * RxJava error callback for the session subscription; keeps the login type so the view model wraps
 * each error in a login exception of that type.
 */
package login;

import io.reactivex.rxjava3.functions.Consumer;

public final class LoginErrorConsumer implements Consumer {
    public final LoginViewModel viewModel;
    public final LoginType loginType;

    public LoginErrorConsumer(LoginViewModel viewModel, LoginType loginType) {
        this.viewModel = viewModel;
        this.loginType = loginType;
    }

    @Override
    public final void accept(Object value) {
        LoginViewModel.onLoginError(this.viewModel, loginType, (Throwable)value);
    }
}
