package app.login;

import com.galtevia.login.ActivityLogin;

import action.Action;

/**
 * DialogHelper runs this when the yes button of the account-already-in-use dialog is clicked: it calls
 * ActivityLogin.onCreateAccount for the held activity. It switches the screen back to login mode.
 */
public final class CreateAccountListener implements Action {
    public final ActivityLogin activity;

    public CreateAccountListener(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityLogin.onCreateAccount(activity);
    }
}
