/*
 * Receives an ApiResult and passes it to ActivityAccount.onAccountDeleteResultListener together
 * with the activity and the email string captured when the consumer was built.
 */
package account;

import com.galtevia.account.ActivityAccount;
import com.galtevia.data.ApiResult;

import callbacks.Consumer;

public final class AccountEmailResultConsumer
  implements Consumer {
  public final ActivityAccount activity;
  public final String userEmail;

  public AccountEmailResultConsumer(ActivityAccount activityAccount, String string) {
    this.activity = activityAccount;
    this.userEmail = string;
  }

  @Override
  public final void accept(Object object) {
    // The cast throws ClassCastException if the delivered value is not an ApiResult.
    ActivityAccount.onAccountDeleteResultListener(this.activity, this.userEmail, (ApiResult)object);
  }
}
