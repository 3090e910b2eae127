/*
 * Dialog dismiss listener bound to one ActivityWidgetConfigure: each dismissal is forwarded, with
 * that activity and the dismissed dialog, to the static ActivityWidgetConfigure.handleDismiss.
 */
package app.widget;

import android.content.DialogInterface;

import com.galtevia.widget.ActivityWidgetConfigure;

public final class WidgetConfigureDismissListener implements DialogInterface.OnDismissListener {
    public final ActivityWidgetConfigure widgetConfigure;

    public WidgetConfigureDismissListener(ActivityWidgetConfigure widgetConfigure) {
        this.widgetConfigure = widgetConfigure;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ActivityWidgetConfigure.handleDismiss(this.widgetConfigure, dialogInterface);
    }
}
