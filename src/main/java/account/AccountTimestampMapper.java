/*
 * Maps a Long to the value returned by ActivityAccount.formatLastSyncTextListener, which is given
 * the captured activity as context.
 */
package account;

import com.galtevia.account.ActivityAccount;

import callbacks.Func1;

public final class AccountTimestampMapper
  implements Func1 {
  public final ActivityAccount activity;

  public AccountTimestampMapper(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final Object apply(Object object) {
    return ActivityAccount.formatLastSyncTextListener(this.activity, (Long)object);
  }
}
