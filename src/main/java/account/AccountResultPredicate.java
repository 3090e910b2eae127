/*
 * Tests a SyncState by delegating to the static ActivityAccount.isSyncComplete; it holds no state,
 * so one shared INSTANCE serves every caller.
 */
package account;

import com.galtevia.account.ActivityAccount;

import callbacks.Predicate;
import sync.SyncState;

public final class AccountResultPredicate
  implements Predicate {
  public static final AccountResultPredicate INSTANCE = new AccountResultPredicate();

  private AccountResultPredicate() {
  }

  @Override
  public final boolean test(Object object) {
    return ActivityAccount.isSyncComplete((SyncState)object);
  }
}
