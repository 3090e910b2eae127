/*
 * Receives a finished Play services Task, whether it succeeded or failed, and hands it with the
 * captured activity to ActivityAccount.onVerificationCheckedListener.
 */
package account;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galtevia.account.ActivityAccount;

public final class AccountTaskCompleteListener
  implements OnCompleteListener {
  public final ActivityAccount activity;

  public AccountTaskCompleteListener(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void onComplete(Task task) {
    ActivityAccount.onVerificationCheckedListener(this.activity, task);
  }
}
