package login;

import app.forecast.UserSession;

import w8.e_2;

/**
 * The value is cast to LoginOutcome; loginType and email are those passed to loadSession, not
 * values read from the outcome.
 */
public final class LoginResultConsumer implements e_2 {
    public final LoginViewModel viewModel;
    public final LoginType loginType;
    public final String email;

    public LoginResultConsumer(LoginViewModel viewModel, LoginType loginType, String email) {
        this.viewModel = viewModel;
        this.loginType = loginType;
        this.email = email;
    }

    @Override
    public final void a(Object value) {
        LoginViewModel.handleLoginResult(
                this.viewModel,
                this.loginType,
                this.email,
                (UserSession.LoginOutcome)value
        );
    }
}
