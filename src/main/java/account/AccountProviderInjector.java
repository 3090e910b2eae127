/*
 * Stores the given LoginPreferences in the activity's loginState field exactly as passed, null
 * included.
 */
package account;

import com.galtevia.account.ActivityAccount;

import login.LoginPreferences;

public final class AccountProviderInjector {

  public static void injectProvider(ActivityAccount activityAccount, LoginPreferences loginPreferences2) {
    activityAccount.loginState = loginPreferences2;
  }
}
