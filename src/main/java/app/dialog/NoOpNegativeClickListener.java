/*
 * Single shared listener for showConfirmDialog's lone-button layout; it forwards to
 * DialogHelper.onDoNothingClick, so pressing it only closes the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpNegativeClickListener implements DialogInterface.OnClickListener {
    public static final NoOpNegativeClickListener instance = new NoOpNegativeClickListener();

    private NoOpNegativeClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogHelper.onDoNothingClick(dialog, which);
    }
}
