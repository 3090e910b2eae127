/*
 * Success listener for the Apple sign-in task: it casts the untyped result to AuthResult and
 * passes it, with the fragment it holds, to AppleLoginFragment.onSignInSuccess.
 */
package app.login;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

public final class AppleSignInSuccessListener implements OnSuccessListener {
    public final AppleLoginFragment fragment;
    
    public AppleSignInSuccessListener(AppleLoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onSuccess(Object authResult) {
        AppleLoginFragment.onSignInSuccess(fragment, (AuthResult) authResult);
    }
}
