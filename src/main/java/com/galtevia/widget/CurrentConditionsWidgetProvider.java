/*
 * Provides the current conditions widget: WidgetProviderBase redraws and schedules updates, and
 * this class passes each removed widget id to CurrentConditionsWidget.deleteWidget.
 */
package com.galtevia.widget;

import android.content.Context;

import app.widget.CurrentConditionsWidget;

/**
 * Entry point for the current conditions widget.
 */
public final class CurrentConditionsWidgetProvider extends WidgetProviderBase {
    @Override
    protected void forgetWidgets(Context context, int[] appWidgetIds) {
        CurrentConditionsWidget widget = new CurrentConditionsWidget(context);
        // One helper serves every id of the removal; an empty array deletes nothing.
        for (int appWidgetId : appWidgetIds) {
            widget.deleteWidget(appWidgetId);
        }
    }
}
