/*
 * Dialog click listener bound to one ActivityWidgetConfigure: the dialog and button index of each
 * click are forwarded, with that activity, to the static ActivityWidgetConfigure.handleOkClick.
 */
package app.widget;

import android.content.DialogInterface;

import com.galtevia.widget.ActivityWidgetConfigure;

public final class WidgetConfigureOkClickListener implements DialogInterface.OnClickListener {
    public final ActivityWidgetConfigure widgetConfigure;

    public WidgetConfigureOkClickListener(ActivityWidgetConfigure widgetConfigure) {
        this.widgetConfigure = widgetConfigure;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ActivityWidgetConfigure.handleOkClick(this.widgetConfigure, dialogInterface, i);
    }
}
