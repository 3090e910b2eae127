/*
 * Email-and-password login screen that signs in, or creates an account when the shared view model
 * has a link pending. onViewCreated wires the form: it refreshes it through updateLoginForm, may
 * prefill the last email, builds the two validators and attaches listener objects that call back
 * into static helpers here. A click on the activated button validates both fields and calls
 * signInWithEmail or createAccount. The view model's login state is observed so a
 * too-short-password error can be shown under the password field.
 */
package app.login;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galtevia.R;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaLoginException;
import com.galtevia.login.ActivityResetPassword;

import java.util.Locale;

import kotlin.text.StringsKt;

import app.validation.EmailValidator;
import app.validation.InputValidator;
import app.validation.MinLengthValidator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import login.LoginType;
import resource.Resource;

public final class EmailLoginFragment extends BaseLoginFragment {
    public static final Factory factory;

    @Override
    public LoginType getLoginType() {
        return LoginType.USERID_PASSWORD;
    }

    @Override
    protected String getTrackingPageName() {
        String pageName;
        if (this.getLoginViewModel().isLinkPending()) {
            pageName = "Signup/Password";
        } else {
            pageName = "Login/Password";
        }

        return pageName;
    }

    /**
     * Returns an empty string for a null field or null text, so the validators and the view model
     * never receive null.
     */
    private final String readText(TextInputEditText input) {
        String text;
        if (input != null && input.getText() != null) {
            text = String.valueOf(input.getText());
        } else {
            text = "";
        }

        return text;
    }

    private final void fixMeizuHints(TextInputEditText... inputs) {
        // Uppercasing with Locale.US keeps the comparison independent of the device language, for
        // example the Turkish dotted i.
        String manufacturer = Build.MANUFACTURER;
        Locale locale = Locale.US;
        manufacturer = manufacturer.toUpperCase(locale);
        // On Meizu devices the hints are re-applied with a transparent hint color
        if (StringsKt.contains(manufacturer, "MEIZU", false)) {
            TextInputEditText[] fields = inputs;
            int count = inputs.length;

            for (int index = 0; index < count; ++index) {
                TextInputEditText input = fields[index];
                input.setHintTextColor(Color.TRANSPARENT);
                input.setHint(input.getHint());
            }
        }

    }

    /**
     * Opens the reset-password activity with whatever is in the email field at click time,
     * possibly an empty string.
     */
    private static final void onResetPasswordClicked(EmailLoginFragment fragment, TextInputEditText emailInput, View view) {
        fragment.getRequiredHostActivity().openActivity(ActivityResetPassword.class, fragment.readText(emailInput), null);
    }

    /**
     * Nothing happens unless the button is activated, that is, the terms were accepted or not
     * shown. Because of the && chain, if the email fails validation the password validator is not
     * run. While a link is pending the stored LoginPreferences go to createAccount.
     */
    private static final void signIn(EmailLoginFragment fragment, TextInputEditText emailInput, TextInputEditText passwordInput, InputValidator emailValidator, InputValidator passwordValidator, View view) {
        if (view.isActivated()) {
            String email = fragment.readText(emailInput);
            String password = fragment.readText(passwordInput);
            if (emailValidator.validate(email) && passwordValidator.validate(password)) {
                fragment.trackSignUpEvent();
                if (fragment.getLoginViewModel().isLinkPending()) {
                    fragment.getLoginViewModel().createAccount(email, password, fragment.getLoginState());
                } else {
                    fragment.getLoginViewModel().signInWithEmail(email, password);
                }

            }
        }
    }

    /**
     * Only ERROR states are handled, and among them only a GalteviaLoginException of type
     * PASSWORD_TOO_SHORT; any other error leaves the field unchanged here. The 6 in the message
     * matches the minimum length given to MinLengthValidator.
     */
    private static final void showPasswordError(TextInputLayout passwordLayout, EmailLoginFragment fragment, Resource response) {
        if (response.getState() == Resource.ResourceState.ERROR) {
            GalteviaException error = response.getError();
            GalteviaLoginException loginException = error instanceof GalteviaLoginException ? (GalteviaLoginException) error : null;
            if ((loginException != null ? loginException.getErrorType() : null) == GalteviaLoginException.ErrorType.PASSWORD_TOO_SHORT) {
                passwordLayout.setError(fragment.getString(R.string.error_login_weak_password, 6));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_email, container, false);
    }

    @Override
    public void updateLoginForm(boolean showTos, View view) {
        Button loginButton = (Button) view.findViewById(R.id.button_login_email);
        View passwordForgottenLayout = view.findViewById(R.id.layout_login_password_forgotten);
        ((EditText) view.findViewById(R.id.edittext_login_password)).setText("");
        if (this.getLoginViewModel().isLinkPending()) {
            loginButton.setText(R.string.generic_create_account);
            passwordForgottenLayout.setVisibility(8);
        } else {
            loginButton.setText(R.string.generic_login);
            passwordForgottenLayout.setVisibility(0);
        }
        this.setupTosView(view, loginButton, showTos);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button loginButton = (Button) view.findViewById(R.id.button_login_email);
        // isLinkPending is passed as showTos, so the terms row appears only in the
        // account-creation flow.
        this.updateLoginForm(this.getLoginViewModel().isLinkPending(), view);
        View foundView = view.findViewById(R.id.edittext_login_email);
        TextInputEditText emailInput = (TextInputEditText) foundView;
        // Prefill the last used e-mail address when logging in again
        if (!this.getLoginViewModel().isLinkPending() && savedInstanceState == null && this.getLoginState().getLoginType() == LoginType.USERID_PASSWORD && this.getLoginState().getEmail() != null) {
            emailInput.setText(this.getLoginState().getEmail());
        }

        foundView = view.findViewById(R.id.edittext_login_password);
        TextInputEditText passwordInput = (TextInputEditText) foundView;
        this.fixMeizuHints(new TextInputEditText[]{emailInput, passwordInput});
        foundView = view.findViewById(R.id.textinputlayout_login_password);
        TextInputLayout passwordLayout = (TextInputLayout) foundView;
        // Each validator gets its TextInputLayout and its messages. Both are built once per view
        // and shared with the sign-in listener.
        InputValidator passwordValidator = new MinLengthValidator(passwordLayout, this.getString(R.string.generic_input_not_empty_error_message), this.getString(R.string.error_login_weak_password, 6), 6);
        InputValidator emailValidator = new EmailValidator((TextInputLayout) view.findViewById(R.id.textinputlayout_login_email), this.getString(R.string.generic_input_not_empty_error_message), this.getString(R.string.generic_input_no_valid_email_error_message));
        ((Button) view.findViewById(R.id.button_login_trouble_signing_in)).setOnClickListener(new ResetPasswordClickListener2(this, emailInput));
        SignInClickListener signInListener = new SignInClickListener(this, emailInput, passwordInput, emailValidator, passwordValidator);
        loginButton.setOnClickListener(signInListener);
        // Observing with the view lifecycle owner ties the observer, which holds the password
        // layout, to the fragment's view rather than to the fragment.
        this.getLoginViewModel().getLoginState().observe(this.getViewLifecycleOwner(), new LoginResultObserver2(passwordLayout, this));
    }

    /**
     * Public entry points used by the listener classes; each forwards unchanged to a private
     * helper.
     */
    public static void onSignInClick(EmailLoginFragment fragment, TextInputEditText emailInput, TextInputEditText passwordInput, InputValidator emailValidator, InputValidator passwordValidator, View view) {
        signIn(fragment, emailInput, passwordInput, emailValidator, passwordValidator, view);
    }

    public static void onLoginResult(TextInputLayout passwordLayout, EmailLoginFragment fragment, Resource response) {
        showPasswordError(passwordLayout, fragment, response);
    }

    public static void onResetPasswordClick(EmailLoginFragment fragment, TextInputEditText emailInput, View view) {
        onResetPasswordClicked(fragment, emailInput, view);
    }

    static {
        // Other code gets new fragments through this static Factory; each create call returns a
        // fresh instance without arguments.
        Factory instance = new Factory((DefaultConstructorMarker) null);
        factory = instance;
    }

    public static final class Factory {
        public final EmailLoginFragment create() {
            return new EmailLoginFragment();
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
