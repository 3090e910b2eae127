/*
 * LiveData observer that casts each emitted value to Resource and passes it, with the activity
 * captured at construction, to ActivityResetPassword.onResetResponse.
 */
package app.login;

import androidx.lifecycle.Observer;

import com.galtevia.login.ActivityResetPassword;

import resource.Resource;

public final class ResetPasswordResultObserver implements Observer {
    public final ActivityResetPassword activity;
    
    public ResetPasswordResultObserver(ActivityResetPassword activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onChanged(Object value) {
        ActivityResetPassword.onResetResponse(activity, (Resource) value);
    }
}
