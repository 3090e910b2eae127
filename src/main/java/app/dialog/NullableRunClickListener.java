/*
 * Button listener for showInfoDialog that runs its Action through DialogHelper.onNullableRunClick;
 * a null action does nothing and exceptions are logged.
 */
package app.dialog;

import android.content.DialogInterface;

import action.Action;

public final class NullableRunClickListener implements DialogInterface.OnClickListener {
    public final Action action;

    public NullableRunClickListener(Action action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogHelper.onNullableRunClick(this.action, dialog, which);
    }
}
