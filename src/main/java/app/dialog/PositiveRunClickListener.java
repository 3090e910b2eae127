/*
 * Positive-button listener for showConfirmDialog; it runs its Action through
 * DialogHelper.onRunActionClick, which has no null check but logs and swallows any Exception.
 */
package app.dialog;

import android.content.DialogInterface;

import action.Action;

public final class PositiveRunClickListener implements DialogInterface.OnClickListener {
    public final Action action;

    public PositiveRunClickListener(Action action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogHelper.onRunActionClick(this.action, dialog, which);
    }
}
