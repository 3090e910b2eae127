/*
 * Email and password screen of the login dialog, used both to sign in and to create an account,
 * depending on the view model's isSignup flag. onViewCreated finds the views and fills in the
 * email from the login arguments. It also attaches validators to both input layouts and sends
 * valid input to the view model's signUp or login. Results come back through the loginResult
 * LiveData, where a too-short password error is shown under the password field. updateLoginButton
 * sets the button label and the reset-password link for the current mode, and clears the password
 * each time it runs.
 */
package com.galtevia.login

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import app.common.core.data.Resource
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galtevia.R
import com.galtevia.api.exception.GalteviaLoginException
import com.galtevia.login.model.LoginType
import com.galtevia.login.validation.EmailValidator
import com.galtevia.login.validation.PasswordValidator
import java.util.Locale

class FragmentLoginEMail : FragmentLoginDialog() {

    /**
     * Gives an empty string when the field or its text is null, so the validators and the reset
     * screen never receive null.
     */
    private fun readText(text: TextInputEditText?): String {
        return text?.text?.toString() ?: ""
    }

    // On Meizu devices the hint text colour is made transparent and the hints are set again
    private fun fixMeizuHints(vararg texts: TextInputEditText){
        val buildName = Build.MANUFACTURER
        // Upper-casing with Locale.US makes the match independent of the device locale and of how
        // the manufacturer name is cased.
        if (buildName.toUpperCase(Locale.US).contains("MEIZU")){
            for (text in texts) {
                text.setHintTextColor(Color.TRANSPARENT)
                text.hint = text.hint
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val loginButton = view.findViewById<Button>(R.id.button_login_email)
        updateLoginButton(viewModel.isSignup, view)
        val emailEditText = view.findViewById<TextInputEditText>(R.id.edittext_login_email)
        // The email is filled in only on a fresh creation: on restore the field keeps what the
        // user typed, and in signup mode it starts empty.
        if (!viewModel.isSignup && savedInstanceState == null){
            if (loginArgs.loginType == LoginType.USERID_PASSWORD && loginArgs.username != null) {
                emailEditText.setText(loginArgs.username)
            }
        }

        val passwordEditText = view.findViewById<TextInputEditText>(R.id.edittext_login_password)

        fixMeizuHints(emailEditText, passwordEditText)

        val passwordTextInputLayout =
            view.findViewById<TextInputLayout>(R.id.textinputlayout_login_password)
        // The minimum length 6 is both the validator's limit and the format argument of the
        // weak-password message, and it appears again in the error observer, so all three must
        // change together.
        val passwordValidator = PasswordValidator(
            passwordTextInputLayout,
            this.getString(R.string.generic_input_not_empty_error_message),
            this.getString(
                R.string.error_login_weak_password,
                6),
            6)

        val emailValidator = EmailValidator(view.findViewById(R.id.textinputlayout_login_email),
            this.getString(R.string.generic_input_not_empty_error_message),
            this.getString(R.string.generic_input_no_valid_email_error_message))

        val passwordForgottenButton = view.findViewById<Button>(R.id.button_login_trouble_signing_in)

        // Passes whatever email is currently typed, possibly an empty string, to the
        // reset-password screen.
        passwordForgottenButton.setOnClickListener {
            activityStarter.startActivity(ActivityResetPassword::class.java,
                readText(emailEditText), null)
        }

        loginButton.setOnClickListener {
            // Clicks do nothing while the button is not in the activated state.
            if (it.isActivated){
                val email = readText(emailEditText)
                val password = readText(passwordEditText)
                // Because && short-circuits, the password validator does not run when the email
                // fails.
                if(emailValidator.validate(email) && passwordValidator.validate(password)) {
                    if (viewModel.isSignup) {
                        viewModel.signUp(email, password)
                    } else {
                        viewModel.login(email, password)
                    }
                }
            }
        }

        viewModel.loginResult.observe(viewLifecycleOwner, Observer {
            // A null resource skips this branch through the safe call; other statuses and other
            // exception types get no handling here.
            if (it?.status == Resource.Status.ERROR){
                val exception = it.exception
                if (exception is GalteviaLoginException) {
                    if (exception.errorType == GalteviaLoginException.ErrorType.PASSWORD_TOO_SHORT) {
                        passwordTextInputLayout.error =
                            this.getString(
                                R.string.error_login_weak_password,
                                6
                            )
                    }
                }
            }
        })
    }

    override fun updateLoginButton(createMode: Boolean, view: View) {
        val loginButton = view.findViewById<Button>(R.id.button_login_email)
        val passwordForgottenLayout = view.findViewById<View>(R.id
            .layout_login_password_forgotten)
        // Clearing the password on every mode update means a password typed for one mode is not
        // carried over to the other.
        view.findViewById<EditText>(R.id.edittext_login_password).setText("")
        // The label and link visibility follow viewModel.isSignup, while createMode is only passed
        // on to updateButton.
        if (viewModel.isSignup){
            loginButton.setText(R.string.generic_create_account)
            passwordForgottenLayout.visibility = View.GONE
        } else {
            loginButton.setText(R.string.generic_login)
            passwordForgottenLayout.visibility = View.VISIBLE
        }
        updateButton(view, loginButton, createMode)
    }

    override val loginType: LoginType
        get() = LoginType.USERID_PASSWORD
    override val screenName: String
        get() = if (viewModel.isSignup) "Signup/Password" else "Login/Password"

    companion object {
        @JvmStatic
        fun create(): FragmentLoginEMail {
            return FragmentLoginEMail()
        }
    }
}
