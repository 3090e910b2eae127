/*
 * Stateless shared dialog listener: INSTANCE forwards the dialog and pressed button to
 * FragmentWindalertConfig.onDialogClick without any fragment reference.
 */
package app.alertconfig;

import android.content.DialogInterface;

import com.galtevia.windalertconfig.FragmentWindalertConfig;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public static final DialogClickListener INSTANCE = new DialogClickListener();

    private DialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FragmentWindalertConfig.onDialogClick(dialog, which);
    }
}
