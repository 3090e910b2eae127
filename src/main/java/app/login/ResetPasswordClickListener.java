/*
 * Click listener for the reset-password button that holds the email field, an InputValidator and
 * the LoginViewModel, and hands them with the clicked view to ActivityResetPassword.onResetClicked
 * on each click. These references are fixed at construction, so the listener must be rebuilt if
 * any of them is replaced.
 */
package app.login;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.galtevia.login.ActivityResetPassword;

import app.validation.InputValidator;
import login.LoginViewModel;

public final class ResetPasswordClickListener implements View.OnClickListener {
    public final TextInputEditText emailInput;
    public final InputValidator resetHandler;
    public final LoginViewModel resetRequest;
    
    public ResetPasswordClickListener(TextInputEditText emailInput, InputValidator resetHandler, LoginViewModel resetRequest) {
        this.emailInput = emailInput;
        this.resetHandler = resetHandler;
        this.resetRequest = resetRequest;
    }
    
    @Override
    public final void onClick(View view) {
        ActivityResetPassword.onResetClicked(emailInput, resetHandler, resetRequest, view);
    }
}
