/*
 * Static setters that write the preferences and the view-model factory into a BaseLoginFragment's
 * public fields. The factory must be set before onCreate builds the view model.
 */
package app.login;

import login.LoginPreferences;
import login.LoginViewModelFactory;

public final class LoginFragmentSetters {
    public static void setLoginState(BaseLoginFragment instance, LoginPreferences param) {
        instance.loginState = param;
    }

    public static void setLoginViewModelFactory(BaseLoginFragment instance, LoginViewModelFactory param) {
        instance.loginViewModelFactory = param;
    }
}
