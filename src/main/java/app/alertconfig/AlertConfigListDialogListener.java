/*
 * Forwards each dialog button press to the static FragmentAlertConfigList.onDialogClick, passing
 * the fragment captured at construction, the dialog and the which value of the pressed button.
 */
package app.alertconfig;

import android.content.DialogInterface;

import com.galtevia.windalertconfig.FragmentAlertConfigList;

public final class AlertConfigListDialogListener implements DialogInterface.OnClickListener {
    public final FragmentAlertConfigList fragment;

    public AlertConfigListDialogListener(final FragmentAlertConfigList fragmentAlertConfigList) {
        this.fragment = fragmentAlertConfigList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FragmentAlertConfigList.onDialogClick(this.fragment, dialog, which);
    }
}
