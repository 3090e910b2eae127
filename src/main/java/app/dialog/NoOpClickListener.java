/*
 * Stateless button listener shared as one instance; clicking forwards to DialogHelper.onNoOpClick,
 * which does nothing, so the dialog just closes.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogHelper.onNoOpClick(dialog, which);
    }
}
