/*
 * Stateless singleton success listener for a pending auth result; it casts the result to
 * AuthResult and only logs it through AppleLoginFragment.logSignInSuccess.
 */
package app.login;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

public final class AppleSignInSuccessLogger implements OnSuccessListener {
    public static final AppleSignInSuccessLogger instance = new AppleSignInSuccessLogger();
    
    private AppleSignInSuccessLogger() {}

    @Override
    public final void onSuccess(Object authResult) {
        AppleLoginFragment.logSignInSuccess((AuthResult) authResult);
    }
}
