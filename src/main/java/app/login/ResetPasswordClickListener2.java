/*
 * Listener for the trouble-signing-in button. It keeps a reference to the email field, so the text
 * is read only at click time, and EmailLoginFragment then opens password reset with that address.
 */
package app.login;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ResetPasswordClickListener2 implements View.OnClickListener {
    public final EmailLoginFragment owner;
    public final TextInputEditText emailInput;

    public ResetPasswordClickListener2(EmailLoginFragment owner, TextInputEditText emailInput) {
        this.owner = owner;
        this.emailInput = emailInput;
    }

    @Override
    public final void onClick(View view) {
        EmailLoginFragment.onResetPasswordClick(owner, emailInput, view);
    }
}
