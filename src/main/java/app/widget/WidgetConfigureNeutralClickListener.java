/*
 * Dialog click listener bound to one ActivityWidgetConfigure: the dialog and button index of each
 * click are forwarded, with that activity, to the static
 * ActivityWidgetConfigure.handleNeutralClick.
 */
package app.widget;

import android.content.DialogInterface;

import com.galtevia.widget.ActivityWidgetConfigure;

public final class WidgetConfigureNeutralClickListener implements DialogInterface.OnClickListener {
    public final ActivityWidgetConfigure widgetConfigure;

    public WidgetConfigureNeutralClickListener(ActivityWidgetConfigure widgetConfigure) {
        this.widgetConfigure = widgetConfigure;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ActivityWidgetConfigure.handleNeutralClick(this.widgetConfigure, dialogInterface, i);
    }
}
