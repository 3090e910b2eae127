/*
 * Routes the app widget broadcasts for its subclasses: options changes and updates redraw through
 * WidgetHelper.INSTANCE with the application context, then call schedulePeriodicUpdate on
 * WidgetUpdateService's scheduler. Deletions go to the subclass's forgetWidgets before the
 * framework's handling, and a device unlock only redraws. All four overriding methods are final,
 * so a subclass shapes behaviour only through forgetWidgets. Each method checks its non-null
 * parameters with Kotlin's Intrinsics before doing anything else.
 */
package com.galtevia.widget;

import kotlin.jvm.internal.Intrinsics;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.widget.WidgetHelper;

/**
 * What the current conditions and wind preview providers share, as LargePanelWidgetProvider does
 * it: every redraw goes through WidgetHelper with the application context; a removed widget is
 * handed to forgetWidgets.
 */
public abstract class WidgetProviderBase extends AppWidgetProvider {
    /** Lets the widget's own class drop what it keeps for the removed widget ids. */
    protected abstract void forgetWidgets(Context context, int[] appWidgetIds);

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(newOptions, "newOptions");
        // The superclass handling runs before the redraw and the rescheduling.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        widgetHelper.refreshWidgets(applicationContext);
        // Scheduling follows the redraw, here and in onUpdate, and is again given the application
        // context.
        WidgetUpdateService.UpdateScheduler updateScheduler = WidgetUpdateService.updateScheduler;
        Context schedulerContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(schedulerContext, "context.applicationContext");
        updateScheduler.schedulePeriodicUpdate(schedulerContext);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // The subclass drops what it keeps for the removed ids before the superclass sees the
        // deletion.
        forgetWidgets(context, appWidgetIds);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Putting the literal first lets a null action fall through to super. An unlock triggers a
        // redraw without rescheduling and returns without passing the intent to AppWidgetProvider,
        // so its dispatch never sees USER_PRESENT. Other actions, such as an update broadcast,
        // reach onUpdate and the other callbacks through super.
        if (Intrinsics.areEqual("android.intent.action.USER_PRESENT", intent.getAction())) {
            WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
            widgetHelper.refreshWidgets(applicationContext);
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // Every update request, whatever ids it names, triggers the same refresh; appWidgetIds is
        // only checked for null.
        WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        widgetHelper.refreshWidgets(applicationContext);
        WidgetUpdateService.UpdateScheduler updateScheduler = WidgetUpdateService.updateScheduler;
        Context schedulerContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(schedulerContext, "context.applicationContext");
        updateScheduler.schedulePeriodicUpdate(schedulerContext);
    }
}
