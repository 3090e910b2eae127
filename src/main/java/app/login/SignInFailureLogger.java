/*
 * Stateless singleton failure listener that only logs the exception through
 * AppleLoginFragment.logSignInFailure and leaves login state unchanged.
 */
package app.login;

import com.google.android.gms.tasks.OnFailureListener;

public final class SignInFailureLogger implements OnFailureListener {
    public static final SignInFailureLogger instance = new SignInFailureLogger();
    
    private SignInFailureLogger() {}

    @Override
    public final void onFailure(Exception e) {
        AppleLoginFragment.logSignInFailure(e);
    }
}
