/*
 * Adapts a view click into a call to ActivityAccount.onRegisterClickListener, passing the captured
 * activity and the clicked view.
 */
package account;

import android.view.View;

import com.galtevia.account.ActivityAccount;

public final class AccountEmailClickListener
  implements View.OnClickListener {
  public final ActivityAccount activity;

  public AccountEmailClickListener(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void onClick(View view) {
    ActivityAccount.onRegisterClickListener(this.activity, view);
  }
}
