/*
 * Runs the login screen: a pager holds three login pages (email and password, Google, Apple), and
 * a LoginViewModel whose loginState is watched by a LoginResultObserver. The flag isLinkPending on
 * the view model sets create-account mode. It is filled from valueFromFragment on first creation
 * and drives the title, each page's view and whether a saved login type picks the opening page.
 * The companion's static functions take the activity as an argument, so code outside the class can
 * reach its private steps. Those steps are the mode switch, tracking, clearing the session and
 * finishing with RESULT_OK.
 */
package com.galtevia.login

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.activity.BaseActivity
import app.auth2.UserProviderHelper
import app.dialog.DelayedViewFader
import app.dialog.DialogHelper
import app.login.LoginCallbackTwo
import app.login.AppleLoginFragment
import app.login.BaseLoginFragment
import app.login.LoginCallbackThree
import app.login.EmailLoginFragment
import app.login.GoogleLoginFragment
import app.login.LoginBooleanConsumer
import app.login.LoginResultObserver
import app.login.LoginCallbackOne
import app.login.VerificationSentDialog
import com.google.firebase.auth.FirebaseAuth
import com.galtevia.R
import com.galtevia.api.exception.GalteviaLoginException
import com.galtevia.api.exception.GalteviaWrongAssociatedUserException
import com.galtevia.data.Product
import javax.inject.Inject
import login.LoginPreferences
import login.LoginType
import login.LoginViewModel
import login.LoginViewModelFactory
import resource.Resource

class ActivityLogin : BaseActivity() {

  @Inject
  lateinit var loginViewModelFactory: LoginViewModelFactory
  @Inject
  lateinit var loginState: LoginPreferences

  private lateinit var progressIndicator: DelayedViewFader
  private lateinit var loginViewModel: LoginViewModel
  private val loginPages = ArrayList<BaseLoginFragment>()


  override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)

    // Must run before the view model is fetched, because loginViewModelFactory is a lateinit field
    // that only injection fills.
    galteviaApp.appInjector?.injectLogin(this)

    loginViewModel = ViewModelProvider(this, loginViewModelFactory).get(LoginViewModel::class.java)

    setContentView(R.layout.activity_login)

    // Only on first creation; after recreation the view model retained by ViewModelProvider keeps
    // its current isLinkPending.
    if (savedInstanceState == null) {
      val createAccount = valueFromFragment
      // Any value that is not a Boolean, null included, means plain login mode.
      if (createAccount is Boolean) {
        loginViewModel.isLinkPending = createAccount
      } else {
        loginViewModel.isLinkPending = false
      }
    }

    setupToolbar()
    setHomeButtonEnabled(true)
    updateTitle()

    val pager = findViewById<ViewPager>(R.id.viewpager_login)

    // populate login pager
    loginPages.clear()
    // Fragments already restored by the fragment manager are reused so the pager gets no
    // duplicates. The order email, Google, Apple must match positions 0, 1 and 2 in getPageTitle.
    loginPages.add(supportFragmentManager.fragments.filterIsInstance<EmailLoginFragment>().firstOrNull()
        ?: EmailLoginFragment.factory.create())
    loginPages.add(supportFragmentManager.fragments.filterIsInstance<GoogleLoginFragment>().firstOrNull()
        ?: GoogleLoginFragment.factory.create())
    loginPages.add(supportFragmentManager.fragments.filterIsInstance<AppleLoginFragment>().firstOrNull()
        ?: AppleLoginFragment.Companion.newInstance())

    // 1 is FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is
    // resumed.
    pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, 1) {
      override fun getCount() = loginPages.size
      // An out-of-range position falls back to the first page instead of throwing; this relies on
      // loginPages never being empty.
      override fun getItem(position: Int) =
          if (position in 0 until loginPages.size) loginPages[position] else loginPages[0]

      override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
          0 -> getString(R.string.generic_email_password)
          1 -> getString(R.string.generic_google_account)
          2 -> getString(R.string.generic_apple_account)
          else -> null
        }
      }
    }

    val loginType = loginState.loginType
    // Runs after the adapter is set, so setCurrentItem has pages to select.
    selectPageForLoginType(pager, loginType)

    // Created before the observer is registered, because the WAITING and STOPWAITING branches of
    // onLoginResponse use it.
    progressIndicator  = DelayedViewFader(findViewById(R.id.login_progress_bar), pager)

    loginViewModel.loginState.observe(this, LoginResultObserver(this))

  }

  /**
   * Picks the first page whose loginType equals the saved one, e.g. a saved type matching the
   * Apple page gives index 2. With no saved type, in create-account mode, or with no match, the
   * index stays 0.
   */
  private fun selectPageForLoginType(pager: ViewPager, loginType: LoginType?) {
    var index = 0;
    if (loginType != null && !loginViewModel.isLinkPending) {
      for (i in loginPages.indices) {
        if (loginPages[i].loginType == loginType) {
          index = i
          break;
        }
      }
    }
    pager.setCurrentItem(index)
  }

  /**
   * Resets both sync services and the app's user data; both success paths call it before setting
   * RESULT_OK.
   */
  private fun clearSessionState () {

    favoriteSyncService.reset()
    settingsSyncService.reset()

    galteviaApp.clearUserData()

  }

  /**
   * Logs the provider of the current Firebase user and the session user id as events. It then sets
   * the analytics user id to "login_" plus the provider uid, or just "login_" when that uid is
   * null.
   */
  private fun trackLoginMethod () {
    val user =  FirebaseAuth.getInstance().currentUser
    val loginType = UserProviderHelper.INSTANCE.getLastProviderUid(user)
    analyticsService.trackEvent(
        "LOGIN_METHOD", UserProviderHelper.INSTANCE.resolveProviderId(user, loginType))
    analyticsService.trackEvent(
        "GALTEVIA_ID", sessionService.getUserId().id)
    analyticsService.setUserId("login_" + (loginType ?: ""))
  }

  private fun trackAccountSwitch () {
    analyticsService.setUserId("account_switch")
  }


  /**
   * Keeps the view model flag, every page's view and the toolbar title in step; setting
   * isLinkPending alone would leave the pages and title stale.
   */
  private fun setCreateAccountMode(createAccount: Boolean) {
    loginViewModel.isLinkPending = createAccount
    for (fragment in loginPages) {
      fragment.refreshLoginView(createAccount)
    }
    updateTitle()
  }

  private fun updateTitle() {
    if (loginViewModel.isLinkPending) {
      setActionBarTitle(getString(R.string.generic_create_account))
    } else {
      setActionBarTitle(getString(R.string.generic_login))
    }
  }

  companion object {
    @JvmStatic
    fun onLoginWithoutAccount(activity: ActivityLogin) {
      activity.apply {
        analyticsService.setUserId("login_error_login_without_account")
        setCreateAccountMode(true)
      }
    }

    @JvmStatic
    fun onAccountSwitched(activity: ActivityLogin) {
      activity.apply {
        // on account switch login was successful
        trackLoginMethod()
        trackAccountSwitch()
        clearSessionState()
        setResult(RESULT_OK)
        finish()
      }
    }

    @JvmStatic
    fun onCreateAccount(activity: ActivityLogin) {
      activity.apply {
        analyticsService.setUserId("login_error_create_account")
        setCreateAccountMode(false)
      }
    }

    @JvmStatic
    fun onLoginResponse(activity: ActivityLogin, response: Resource<LoginViewModel.LoginResult>) {
      activity.apply {
        // handle login states
        when (response.state) {
          Resource.ResourceState.ERROR -> {
            val error = response.error
            // generic error handling for other errors
            when (error) {
              // handle special case if login successful with different users
              is GalteviaWrongAssociatedUserException -> {
                // Names the e-mail and provider of the other account; only an OK button and no
                // callback are given.
                DialogHelper.instance.showConfirmDialog(
                    activity,
                    activity.getString(R.string.error_alert_title),
                    activity.getString(R.string.account_message_wrong_account,
                        error.email, error.providerId),
                    activity.getString(android.R.string.ok), null, null, null)
              }
              is GalteviaLoginException -> {
                // Field errors are not handled here. Errors of other classes, or a null error,
                // also do nothing.
                if (!error.errorType.isFieldError()) {
                  val data = response.data
                  // Without result data the dialog text gets an empty e-mail.
                  val email = data?.email ?: ""
                  when (error.errorType) {
                    GalteviaLoginException.ErrorType.ACCOUNT_ALREADY_IN_USE -> {
                      // The account is already in use; LoginCallbackThree is passed as the dialog
                      // callback.
                      DialogHelper.instance.showConfirmDialog(
                          activity,
                          activity.getString(R.string.error_alert_title),
                          activity.getString(R.string.error_login_message_account_already_in_use, email),
                          activity.getString(R.string.generic_nice_no),
                          activity.getString(R.string.generic_nice_yes), LoginCallbackThree(activity), null)
                    }
                    // The user is unknown; LoginCallbackOne is passed as the dialog callback.
                    GalteviaLoginException.ErrorType.USER_UNKNOWN -> {
                      DialogHelper.instance.showConfirmDialog(
                          activity,
                          activity.getString(R.string.error_alert_title),
                          activity.getString(R.string.error_login_message_user_unknown, email),
                          activity.getString(R.string.generic_nice_no),
                          activity.getString(R.string.generic_nice_yes), LoginCallbackOne(activity), null)

                    }
                    else ->
                      activity.handleError(error)
                  }
                }
              }
            }
          }
          Resource.ResourceState.WAITING -> {
            // The indicator is requested with a delay of 100, so short waits may pass without it
            // showing.
            activity.progressIndicator.acquireDelayed(100)
          }
          Resource.ResourceState.STOPWAITING -> {
            activity.progressIndicator.reset()
          }
          Resource.ResourceState.SUCCESS -> {
            val result = response.data
            if (result != null) {
              // Saving the login type lets selectPageForLoginType open on the same page next time.
              activity.loginState.loginType = result.loginType
              activity.loginState.email = result.email
            }
            // show a hint when another user was signed in before and the result is for Product.PLUS
            val userInformation = result?.userInformation
            // On this path tracking, clearing, setting the result and finishing are not done here.
            // Only LoginCallbackTwo is handed to the hint dialog.
            if (result != null && userInformation != null && result.product == Product.PLUS) {
              // user tried to login with a different account
              DialogHelper.instance.showInfoDialog(
                  activity,
                  activity.getString(R.string.generic_hint),
                  activity.getString(R.string.account_previous_user,
                      userInformation.email,
                      result.email),
                  activity.getString(R.string.generic_ok_thanks),
                  LoginCallbackTwo(activity))
            } else {
              // Tracking and clearing run before the result is set, on both branches below.
              activity.trackLoginMethod()
              activity.clearSessionState()
              activity.setResult(RESULT_OK)
              // The verification dialog appears only on an error-free email and password login in
              // create-account mode; every other success finishes at once.
              if (response.error == null && activity.
                      loginViewModel.isLinkPending && result?.loginType == LoginType.USERID_PASSWORD) {
                // Show "Link sent" page if new account created successfully
                val f = VerificationSentDialog.factory.create()
                f.show(
                    activity.supportFragmentManager,
                    "FragmentLoginVerificationSent")

                // The subscription is stored in onPauseTasks, and LoginBooleanConsumer receives
                // the dialog's result.
                activity.onPauseTasks.add(f.resultSubject.subscribe(LoginBooleanConsumer(activity)))
              } else {
                activity.finish()
              }
            }
          }
          else -> {}
        }

      }
    }

    @JvmStatic
    fun onLoginFinished(activity: ActivityLogin, finished: Boolean?) {
      // The finished value is ignored; the activity always finishes.
      activity.finish()
    }

    @JvmStatic
    fun getLoginPages(activity: ActivityLogin): List<BaseLoginFragment> {
      // Returns the activity's own list, not a copy.
      return activity.loginPages
    }
  }

}
