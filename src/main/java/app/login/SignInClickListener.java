/*
 * Click listener for the email login button. The fragment, both input fields and both validators
 * are captured once in onViewCreated. Every click forwards them, with the clicked view, to
 * EmailLoginFragment.onSignInClick, which reads the fields' current text only at that moment.
 */
package app.login;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import app.validation.InputValidator;

public final class SignInClickListener implements View.OnClickListener {
    public final EmailLoginFragment owner;
    public final TextInputEditText emailInput;
    public final TextInputEditText passwordInput;
    public final InputValidator emailValidator;
    public final InputValidator passwordValidator;

    public SignInClickListener(
        EmailLoginFragment owner,
        TextInputEditText emailInput,
        TextInputEditText passwordInput,
        InputValidator emailValidator,
        InputValidator passwordValidator
    ) {
        this.owner = owner;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.emailValidator = emailValidator;
        this.passwordValidator = passwordValidator;
    }

    /**
     * The clicked view is passed along because signIn checks its activated state before it
     * validates or submits anything.
     */
    @Override
    public final void onClick(View view) {
        EmailLoginFragment.onSignInClick(owner, emailInput, passwordInput, emailValidator, passwordValidator, view);
    }
}
