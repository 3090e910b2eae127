/*
 * Click listener for the Google button; it forwards each click, with the clicked view, to
 * GoogleLoginFragment.onGoogleButtonClick for its owner fragment.
 */
package app.login;

import android.view.View;

public final class GoogleSignInClickListener implements View.OnClickListener {
    public final GoogleLoginFragment owner;

    public GoogleSignInClickListener(GoogleLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        GoogleLoginFragment.onGoogleButtonClick(owner, view);
    }
}
