package login;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.forecast.UserSession;

/**
 * Builds the LoginViewModel shared by the login screens and the password reset screen, handing it
 * the user session that loads the account after a sign-in.
 */
public final class LoginViewModelFactory implements ViewModelProvider.Factory {
    private final UserSession sessionService;

    public LoginViewModelFactory(UserSession sessionService) {
        super();
        this.sessionService = sessionService;
    }

    /**
     * Accepts LoginViewModel or any class it can be assigned to; every other class throws
     * IllegalArgumentException.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel(this.sessionService);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
