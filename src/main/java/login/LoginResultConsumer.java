/*
 * RxJava success callback for the session subscription. Each emitted value is cast to the
 * session's login result and handed, with the captured login type and email, to the view model,
 * which posts success or error.
 */
package login;

import app.forecast.UserSession;

import io.reactivex.rxjava3.functions.Consumer;

public final class LoginResultConsumer implements Consumer {
    public final LoginViewModel viewModel;
    public final LoginType loginType;
    public final String email;

    public LoginResultConsumer(LoginViewModel viewModel, LoginType loginType, String email) {
        this.viewModel = viewModel;
        this.loginType = loginType;
        this.email = email;
    }

    @Override
    public final void accept(Object value) {
        LoginViewModel.handleLoginResult(
                this.viewModel,
                this.loginType,
                this.email,
                (UserSession.LoginResult)value
        );
    }
}
