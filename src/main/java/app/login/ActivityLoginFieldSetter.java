/*
 * Static setters that assign an ActivityLogin's loginState and loginViewModelFactory fields from
 * outside the activity, one value per call.
 */
package app.login;

import com.galtevia.login.ActivityLogin;

import login.LoginPreferences;
import login.LoginViewModelFactory;

public final class ActivityLoginFieldSetter {
    public static void setFlowController(ActivityLogin activity, LoginPreferences value) {
        activity.loginState = value;
    }
    
    public static void setStateHolder(ActivityLogin activity, LoginViewModelFactory value) {
        activity.loginViewModelFactory = value;
    }
}
