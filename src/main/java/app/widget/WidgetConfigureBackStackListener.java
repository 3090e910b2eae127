/*
 * FragmentManager back-stack listener bound to one ActivityWidgetConfigure: each back-stack change
 * is forwarded, with that activity, to the static ActivityWidgetConfigure.handleBackStackChanged.
 */
package app.widget;

import androidx.fragment.app.FragmentManager;

import com.galtevia.widget.ActivityWidgetConfigure;

public final class WidgetConfigureBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final ActivityWidgetConfigure widgetConfigure;

    public WidgetConfigureBackStackListener(ActivityWidgetConfigure widgetConfigure) {
        this.widgetConfigure = widgetConfigure;
    }

    @Override
    public final void onBackStackChanged() {
        ActivityWidgetConfigure.handleBackStackChanged(this.widgetConfigure);
    }
}
