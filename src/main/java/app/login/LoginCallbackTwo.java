/*
 * Action that, when run, calls ActivityLogin.onAccountSwitched with the activity captured at
 * construction.
 */
package app.login;

import com.galtevia.login.ActivityLogin;

import action.Action;

public final class LoginCallbackTwo implements Action {
    public final ActivityLogin activity;
    
    public LoginCallbackTwo(ActivityLogin activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        ActivityLogin.onAccountSwitched(activity);
    }
}
