/*
 * Static setter that assigns an ActivityResetPassword's loginViewModelFactory field from outside
 * the activity.
 */
package app.login;

import com.galtevia.login.ActivityResetPassword;

import login.LoginViewModelFactory;

public final class ResetPasswordFieldSetter {
    public static void setStateHolder(ActivityResetPassword activity, LoginViewModelFactory value) {
        activity.loginViewModelFactory = value;
    }
}
