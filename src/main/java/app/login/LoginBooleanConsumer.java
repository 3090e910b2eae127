/*
 * RxJava Consumer that casts each emitted value to Boolean and passes it, with the held activity,
 * to ActivityLogin.onLoginFinished.
 */
package app.login;

import com.galtevia.login.ActivityLogin;

import io.reactivex.rxjava3.functions.Consumer;

public final class LoginBooleanConsumer implements Consumer {
    public final ActivityLogin activity;
    
    public LoginBooleanConsumer(ActivityLogin activity) {
        this.activity = activity;
    }
    
    @Override
    public final void accept(Object value) {
        ActivityLogin.onLoginFinished(activity, (Boolean) value);
    }
}
