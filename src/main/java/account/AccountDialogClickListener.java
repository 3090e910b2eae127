/*
 * Adapts a dialog button press into ActivityAccount.onDeleteConfirmListener, handing over the
 * captured activity, the dialog and the button index Android passes as the second argument.
 */
package account;

import android.content.DialogInterface;

import com.galtevia.account.ActivityAccount;

public final class AccountDialogClickListener
  implements DialogInterface.OnClickListener {
  public final ActivityAccount activity;

  public AccountDialogClickListener(ActivityAccount activityAccount) {
    this.activity = activityAccount;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    ActivityAccount.onDeleteConfirmListener(this.activity, dialogInterface, n);
  }
}
