/*
 * Constructs a new view-model factory on each call, handing it the given UserSession and, for the
 * alert one, the AlertConfigService too.
 */
package app.di2;

import app.alertconfig.AlertConfigViewModelFactory;
import app.api.AlertConfigService;
import app.forecast.UserSession;
import login.LoginViewModelFactory;

public class NetworkModule {
    AlertConfigViewModelFactory createHttpHandler(AlertConfigService query, UserSession requester) {
        return new AlertConfigViewModelFactory(query, requester);
    }

    LoginViewModelFactory createTokenStore(UserSession requester) {
        return new LoginViewModelFactory(requester);
    }
}
