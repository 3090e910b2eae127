/*
 * Click listener that passes each click, with the fragment it holds, to
 * AppleLoginFragment.onAppleButtonClick.
 */
package app.login;

import android.view.View;

public final class AppleLoginClickListener implements View.OnClickListener {
    public final AppleLoginFragment fragment;
    
    public AppleLoginClickListener(AppleLoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        AppleLoginFragment.onAppleButtonClick(fragment, view);
    }
}
