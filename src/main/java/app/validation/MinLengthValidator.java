/*
 * Adds a minimum-length rule on top of the empty-field check, and shows invalidMessage on the
 * layout when the text is too short.
 */
package app.validation;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.textfield.TextInputLayout;

public final class MinLengthValidator
extends InputValidator {
    private final String invalidMessage;
    private final int minLength;

    public MinLengthValidator(TextInputLayout layout, String errorMessage, String invalidMessage, int minLength) {
        super(layout, errorMessage);
        this.invalidMessage = invalidMessage;
        this.minLength = minLength;
    }

    private final boolean isLongEnough(CharSequence input) {
        // Length counts chars. With minLength 8, "abc" (3) fails and "abcdefgh" (8) passes, and a
        // minLength of 0 or less accepts any text.
        if (input.length() >= this.minLength) {
            return true;
        }
        return false;
    }

    @Override
    public boolean validate(CharSequence input) {
        Intrinsics.checkNotNullParameter(input, "input");
        boolean valid = super.validate(input);
        if (valid) {
            valid = this.isLongEnough(input);
            if (!valid) {
                // When the base check fails, this branch is skipped, so the empty-field message
                // set by the superclass stays. Too-short text with no layout or no invalidMessage
                // still returns false, but shows nothing.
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
