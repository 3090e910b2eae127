package app.login;

import com.galtevia.login.ActivityLogin;

import action.Action;

/**
 * DialogHelper runs this when the button of the previous-user hint dialog is clicked: it calls
 * ActivityLogin.onAccountSwitched for the held activity. It ends the login after an account switch.
 */
public final class AccountSwitchedListener implements Action {
    public final ActivityLogin activity;

    public AccountSwitchedListener(ActivityLogin activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityLogin.onAccountSwitched(activity);
    }
}
