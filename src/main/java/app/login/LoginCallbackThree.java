/*
 * Action that, when run, calls ActivityLogin.onCreateAccount with the activity captured at
 * construction.
 */
package app.login;

import com.galtevia.login.ActivityLogin;

import action.Action;

public final class LoginCallbackThree implements Action {
    public final ActivityLogin activity;
    
    public LoginCallbackThree(ActivityLogin activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        ActivityLogin.onCreateAccount(activity);
    }
}
