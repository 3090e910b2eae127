/*
 * Action that, when run, calls ActivityLogin.onLoginWithoutAccount with the activity captured at
 * construction.
 */
package app.login;

import com.galtevia.login.ActivityLogin;

import action.Action;

public final class LoginCallbackOne implements Action {
    public final ActivityLogin activity;
    
    public LoginCallbackOne(ActivityLogin activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        ActivityLogin.onLoginWithoutAccount(activity);
    }
}
