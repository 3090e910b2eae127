package app.login;

import com.galtevia.login.ActivityLogin;

import action.Action;

/**
 * DialogHelper runs this when the yes button of the user-unknown dialog is clicked: it calls
 * ActivityLogin.onLoginWithoutAccount for the held activity. It switches the screen into create-account mode.
 */
public final class LoginWithoutAccountListener implements Action {
    public final ActivityLogin activity;

    public LoginWithoutAccountListener(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityLogin.onLoginWithoutAccount(activity);
    }
}
