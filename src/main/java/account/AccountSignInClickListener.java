/*
 * Adapts a view click into a call to ActivityAccount.onDeleteAccountClickListener, passing the
 * activity captured at construction and the clicked view.
 */
package account;

import android.view.View;

import com.galtevia.account.ActivityAccount;

public final class AccountSignInClickListener
  implements View.OnClickListener {
  public final ActivityAccount activity;

  public AccountSignInClickListener(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void onClick(View view) {
    ActivityAccount.onDeleteAccountClickListener(this.activity, view);
  }
}
