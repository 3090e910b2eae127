package login;

import w8.e_2;

/**
 * Forwards a session stream failure as a Throwable, tagged with the login type fixed when
 * subscribing.
 */
public final class LoginErrorConsumer implements e_2 {
    public final LoginViewModel viewModel;
    public final LoginType loginType;

    public LoginErrorConsumer(LoginViewModel viewModel, LoginType loginType) {
        this.viewModel = viewModel;
        this.loginType = loginType;
    }

    @Override
    public final void a(Object value) {
        LoginViewModel.onLoginError(this.viewModel, loginType, (Throwable)value);
    }
}
