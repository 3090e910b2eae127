/*
 * Lets the user request a password reset e-mail. The address field is prefilled when
 * valueFromFragment is a CharSequence and checked by an EmailValidator on each button click. Only
 * a valid address reaches LoginViewModel.sendPasswordReset. The view model's loginState is watched
 * by ResetPasswordResultObserver, and onResetResponse shows the progress indicator while waiting.
 * It releases the indicator on error, stop-waiting and success.
 */
package com.galtevia.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import app.activity.BaseActivity
import app.dialog.DelayedViewFader
import app.dialog.DialogHelper
import app.login.ResetPasswordClickListener
import app.login.ResetPasswordResultObserver
import app.validation.EmailValidator
import app.validation.InputValidator
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galtevia.R
import com.galtevia.api.exception.GalteviaLoginException
import javax.inject.Inject
import login.LoginViewModel
import login.LoginViewModelFactory
import resource.Resource

/**
 * Lets the user request a password reset for an e-mail address.
 */
class ActivityResetPassword : BaseActivity() {

  @Inject
  lateinit var loginViewModelFactory: LoginViewModelFactory

  private lateinit var progressIndicator: DelayedViewFader

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_reset_password)
    setupToolbar()
    setTitle(R.string.login_reset_password)
    setHomeButtonEnabled(true)
    // Must come before the ViewModelProvider call, since loginViewModelFactory is a lateinit field
    // filled by injection.
    galteviaApp.appInjector?.injectResetPassword(this)

    val loginViewModel = ViewModelProvider(this, loginViewModelFactory)
        .get(LoginViewModel::class.java)

    val emailEditText = findViewById<TextInputEditText>(R.id.edittext_login_email)
    val emailLayout = findViewById<TextInputLayout>(R.id.textinputlayout_login_email)
    val resetPasswordButton = findViewById<Button>(R.id.button_reset_password)
    progressIndicator = DelayedViewFader(findViewById(R.id.login_progress_bar))

    // Any other type of value, null included, leaves the field empty.
    if (valueFromFragment is CharSequence) {
      emailEditText.setText(valueFromFragment as CharSequence)
    }

    // The two messages are for an empty input and for an invalid address.
    val emailValidator = EmailValidator(emailLayout,
        getString(R.string.generic_input_not_empty_error_message),
        getString(R.string.generic_input_no_valid_email_error_message))
    resetPasswordButton.setOnClickListener(ResetPasswordClickListener(emailEditText, emailValidator, loginViewModel))
    loginViewModel.loginState.observe(this, ResetPasswordResultObserver(this))

  }

  /**
   * The screen view is sent on every resume, not only on first creation.
   */
  override fun onResume() {
    super.onResume()
    // track screenview for analytics tracking
    analyticsService.shareSpot(this, "Login/ForgotPassword", null)
  }

  companion object {
    @JvmStatic
    fun onResetClicked(emailEditText: TextInputEditText,
                       emailValidator: InputValidator,
                       loginViewModel: LoginViewModel,
                       view: View?) {
      // user clicked the reset password button
      // validate if we have an valid email address
      val email = emailEditText.text
      // A null text means no request is sent.
      if (email != null) {
        val emailAdress = email.toString()
        // An address that fails validation sends no request.
        if (emailValidator.validate(emailAdress)) {
          loginViewModel.sendPasswordReset(emailAdress)
        }
      }
    }

    @JvmStatic
    fun onResetResponse(activity: ActivityResetPassword, response: Resource<LoginViewModel.LoginResult>?) {
      // Null responses are ignored.
      response ?: return
      // handle login states
      activity.apply {
        when (response.state) {
          Resource.ResourceState.ERROR -> {
            // Released before the error is handled, so the indicator does not stay up behind a
            // dialog.
            progressIndicator.release()
            val error = response.error
            // generic error handling for other errors
            when (error) {
              is GalteviaLoginException -> {
                // Field errors are not passed to handleError; errors of other classes do nothing.
                if (!error.errorType.isFieldError()) {
                  handleError(error)
                }
              }
            }
          }
          Resource.ResourceState.WAITING -> {
            progressIndicator.acquireDelayed(100)
          }
          Resource.ResourceState.STOPWAITING -> {
            progressIndicator.release()
          }
          Resource.ResourceState.SUCCESS -> {
            progressIndicator.release()
            val result = response.data
            // The confirmation includes the e-mail from the result, or an empty string when there
            // is no data.
            DialogHelper.instance.showConfirmDialog(
                this,
                getString(R.string.login_reset_password),
                getString(R.string.login_passwort_reset_message, result?.email ?: ""),
                getString(android.R.string.ok), null, null, null)
            // Tags the analytics user id only after a successful reset request.
            analyticsService.setUserId("account_password_forgot")
          }
          else -> {}
        }

      }
    }
  }
}
