package com.galtevia.widget;

import android.content.Context;

import app.widget.WindPreviewWidget;

/**
 * Entry point for the wind preview widgets (forecast and superforecast).
 */
public final class WindPreviewWidgetProvider extends WidgetProviderBase {
    @Override
    protected void forgetWidgets(Context context, int[] appWidgetIds) {
        WindPreviewWidget widget = new WindPreviewWidget(context);
        for (int appWidgetId : appWidgetIds) {
            widget.refreshPreviews(appWidgetId);
        }
    }
}
