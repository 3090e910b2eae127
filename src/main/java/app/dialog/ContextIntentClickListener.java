/*
 * Wires a dialog button to an activity launch: on click it hands its stored context and intent to
 * DialogHelper.onStartActivityClick, which starts the intent from that context.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class ContextIntentClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final Intent intent;

    /**
     * Both values are held as given; showAlertDialog builds one of these for its positive button
     * only when it has both an intent and a caption.
     */
    public ContextIntentClickListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogHelper.onStartActivityClick(this.context, this.intent, dialog, which);
    }
}
