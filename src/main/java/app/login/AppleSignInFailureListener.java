/*
 * Failure listener for the Apple sign-in task that passes each exception, with the fragment it
 * holds, to AppleLoginFragment.onSignInFailure.
 */
package app.login;

import com.google.android.gms.tasks.OnFailureListener;

public final class AppleSignInFailureListener implements OnFailureListener {
    public final AppleLoginFragment fragment;
    
    public AppleSignInFailureListener(AppleLoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onFailure(Exception e) {
        AppleLoginFragment.onSignInFailure(fragment, e);
    }
}
