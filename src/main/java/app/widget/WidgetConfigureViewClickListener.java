/*
 * View click listener bound to one ActivityWidgetConfigure: each click is forwarded, with that
 * activity and the clicked view, to the static ActivityWidgetConfigure.handleViewClick.
 */
package app.widget;

import android.view.View;

import com.galtevia.widget.ActivityWidgetConfigure;

public final class WidgetConfigureViewClickListener implements View.OnClickListener {
    public final ActivityWidgetConfigure widgetConfigure;

    public WidgetConfigureViewClickListener(ActivityWidgetConfigure widgetConfigure) {
        this.widgetConfigure = widgetConfigure;
    }

    @Override
    public final void onClick(View view) {
        ActivityWidgetConfigure.handleViewClick(this.widgetConfigure, view);
    }
}
