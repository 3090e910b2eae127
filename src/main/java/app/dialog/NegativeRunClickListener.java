/*
 * Dialog button listener that runs an optional Action through DialogHelper.onRunClick; a null
 * action is ignored and thrown exceptions are logged.
 */
package app.dialog;

import android.content.DialogInterface;

import action.Action;

public final class NegativeRunClickListener implements DialogInterface.OnClickListener {
    public final Action action;

    public NegativeRunClickListener(Action action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogHelper.onRunClick(this.action, dialog, which);
    }
}
