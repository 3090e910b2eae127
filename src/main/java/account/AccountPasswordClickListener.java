/*
 * Adapts a view click into a call to ActivityAccount.onInfoClickListener, passing the captured
 * activity and the clicked view.
 */
package account;

import android.view.View;

import com.galtevia.account.ActivityAccount;

public final class AccountPasswordClickListener
  implements View.OnClickListener {
  public final ActivityAccount activity;

  public AccountPasswordClickListener(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void onClick(View view) {
    ActivityAccount.onInfoClickListener(this.activity, view);
  }
}
