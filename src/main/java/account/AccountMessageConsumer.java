/*
 * Casts each delivered value to CharSequence and gives it to
 * ActivityAccount.setLastSyncTextListener for the captured activity.
 */
package account;

import com.galtevia.account.ActivityAccount;

import callbacks.Consumer;

public final class AccountMessageConsumer
  implements Consumer {
  public final ActivityAccount activity;

  public AccountMessageConsumer(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void accept(Object object) {
    ActivityAccount.setLastSyncTextListener(this.activity, (CharSequence)object);
  }
}
