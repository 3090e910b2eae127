/*
 * Adapts a view click into a call to ActivityAccount.onVerifyEmailClickListener, passing the
 * activity captured at construction and the clicked view.
 */
package account;

import android.view.View;

import com.galtevia.account.ActivityAccount;

public final class AccountPrivacyClickListener
  implements View.OnClickListener {
  public final ActivityAccount activity;

  public AccountPrivacyClickListener(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void onClick(View view) {
    ActivityAccount.onVerifyEmailClickListener(this.activity, view);
  }
}
