/*
 * LiveData observer that casts each new value to Resource and passes it, with the held activity,
 * to ActivityLogin.onLoginResponse.
 */
package app.login;

import androidx.lifecycle.Observer;

import com.galtevia.login.ActivityLogin;

import resource.Resource;

public final class LoginResultObserver implements Observer {
    public final ActivityLogin activity;
    
    public LoginResultObserver(ActivityLogin activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onChanged(Object value) {
        ActivityLogin.onLoginResponse(activity, (Resource) value);
    }
}
