/*
 * Receives a finished Play services Task, successful or failed, and passes it to
 * ActivityAccount.onVerificationSentListener together with the activity and the FirebaseUser
 * captured when the listener was created.
 */
package account;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.galtevia.account.ActivityAccount;

public final class AccountUserTaskCompleteListener
  implements OnCompleteListener {
  public final ActivityAccount activity;
  public final FirebaseUser user;

  public AccountUserTaskCompleteListener(ActivityAccount activityAccount, FirebaseUser firebaseUser) {
    this.activity = activityAccount;
    this.user = firebaseUser;
  }

  @Override
  public final void onComplete(Task task) {
    ActivityAccount.onVerificationSentListener(this.activity, this.user, task);
  }
}
