/*
 * Forwards a dialog button press, with the dialog and button index, to the static
 * ActivityAccount.onDeleteCancelListener; it captures nothing, so the one shared INSTANCE can
 * serve any dialog.
 */
package account;

import android.content.DialogInterface;

import com.galtevia.account.ActivityAccount;

public final class AccountDialogDismissListener
  implements DialogInterface.OnClickListener {
  public static final AccountDialogDismissListener INSTANCE = new AccountDialogDismissListener();

  private AccountDialogDismissListener() {
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    ActivityAccount.onDeleteCancelListener(dialogInterface, n);
  }
}
