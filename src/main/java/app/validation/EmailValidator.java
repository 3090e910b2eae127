/*
 * Extends the empty-field check with an email format check using the platform's
 * Patterns.EMAIL_ADDRESS pattern, and reports failures through the same TextInputLayout error.
 */
package app.validation;

import kotlin.jvm.internal.Intrinsics;

import android.util.Patterns;

import com.google.android.material.textfield.TextInputLayout;

public final class EmailValidator
extends InputValidator {
    private final String invalidMessage;

    public EmailValidator(TextInputLayout layout, String errorMessage, String invalidMessage) {
        super(layout, errorMessage);
        this.invalidMessage = invalidMessage;
    }

    private final boolean isValidEmail(CharSequence input) {
        return Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    @Override
    public boolean validate(CharSequence input) {
        Intrinsics.checkNotNullParameter(input, "input");
        // The format check runs only when the base check passes. A base validator without a layout
        // or error message passes everything, so empty input then reaches the pattern, which
        // rejects it. A failed format shows invalidMessage only when it and the layout both exist,
        // but returns false either way.
        boolean valid = super.validate(input);
        if (valid) {
            valid = this.isValidEmail(input);
            if (!valid) {
                if (this.getLayout() != null && this.invalidMessage != null) {
                    this.getLayout().setError(this.invalidMessage);
                }
            } else {
                TextInputLayout textInputLayout = this.getLayout();
                if (textInputLayout != null) {
                    textInputLayout.setError(null);
                }
                return true;
            }
        }
        return false;
    }
}
