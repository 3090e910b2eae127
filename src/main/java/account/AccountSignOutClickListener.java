/*
 * Adapts a view click into a call to ActivityAccount.onSyncClickListener, passing the captured
 * activity and the clicked view.
 */
package account;

import android.view.View;

import com.galtevia.account.ActivityAccount;

public final class AccountSignOutClickListener
  implements View.OnClickListener {
  public final ActivityAccount activity;

  public AccountSignOutClickListener(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void onClick(View view) {
    ActivityAccount.onSyncClickListener(this.activity, view);
  }
}
