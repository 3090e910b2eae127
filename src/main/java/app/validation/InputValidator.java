/*
 * Base validator that marks an empty field with an error on its TextInputLayout and clears the
 * error once the field has text. Subclasses call validate first and then add their own checks.
 */
package app.validation;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.textfield.TextInputLayout;

public class InputValidator {
    private final String errorMessage;
    private final TextInputLayout layout;

    public InputValidator(TextInputLayout layout, String errorMessage) {
        this.layout = layout;
        this.errorMessage = errorMessage;
    }

    public final TextInputLayout getLayout() {
        return this.layout;
    }

    public boolean validate(CharSequence input) {
        Intrinsics.checkNotNullParameter(input, "input");
        // Without both a layout and an error message there is nothing to report, so every input,
        // even an empty one, is accepted.
        if (this.errorMessage != null && this.layout != null) {
            boolean isEmpty = input.length() == 0;
            if (isEmpty) {
                this.layout.setError(this.errorMessage);
                return false;
            }
            this.layout.setError(null);
            return true;
        }
        return true;
    }
}
