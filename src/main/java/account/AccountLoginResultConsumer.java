/*
 * Casts each delivered value to SyncState and hands it, with the captured activity, to
 * ActivityAccount.onSyncStateChanged.
 */
package account;

import com.galtevia.account.ActivityAccount;

import callbacks.Consumer;
import sync.SyncState;

public final class AccountLoginResultConsumer
  implements Consumer {
  public final ActivityAccount activity;

  public AccountLoginResultConsumer(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void accept(Object object) {
    ActivityAccount.onSyncStateChanged(this.activity, (SyncState)object);
  }
}
