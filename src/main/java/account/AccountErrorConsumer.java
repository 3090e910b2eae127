/*
 * Passes a delivered Throwable, cast from the generic value, to
 * ActivityAccount.onSyncFailedListener along with the captured activity.
 */
package account;

import com.galtevia.account.ActivityAccount;

import callbacks.Consumer;

public final class AccountErrorConsumer
  implements Consumer {
  public final ActivityAccount activity;

  public AccountErrorConsumer(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void accept(Object object) {
    ActivityAccount.onSyncFailedListener(this.activity, (Throwable)object);
  }
}
