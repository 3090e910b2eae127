/*
 * Receives an ApiResult from an asynchronous call and passes it to
 * ActivityAccount.onLogoffResultListener along with the activity and the email string fixed at
 * construction.
 */
package account;

import com.galtevia.account.ActivityAccount;
import com.galtevia.data.ApiResult;

import callbacks.Consumer;

public final class AccountEmailApiResultConsumer
  implements Consumer {
  public final ActivityAccount activity;
  public final String userEmail;

  public AccountEmailApiResultConsumer(ActivityAccount activityAccount, String string) {
    this.activity = activityAccount;
    this.userEmail = string;
  }

  @Override
  public final void accept(Object object) {
    // The cast throws ClassCastException if the delivered value is not an ApiResult.
    ActivityAccount.onLogoffResultListener(this.activity, this.userEmail, (ApiResult)object);
  }
}
