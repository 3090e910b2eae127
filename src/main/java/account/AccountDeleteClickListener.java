/*
 * Adapts a view click into a call to ActivityAccount.onLoginClickListener, passing the activity
 * captured at construction together with the clicked view.
 */
package account;

import android.view.View;

import com.galtevia.account.ActivityAccount;

public final class AccountDeleteClickListener
  implements View.OnClickListener {
  public final ActivityAccount activity;

  public AccountDeleteClickListener(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void onClick(View view) {
    ActivityAccount.onLoginClickListener(this.activity, view);
  }
}
