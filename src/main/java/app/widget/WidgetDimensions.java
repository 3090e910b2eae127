/*
 * Works out an app widget's current size from the min and max width and height options that
 * AppWidgetManager reports for a widget id. getWidgetDimensions picks one width and one height
 * from those four values by orientation and by the isTablet resource, logging each value along the
 * way. getWidgetSize turns that pair into counts of grid cells. The object holds no state, so both
 * methods can be called from any widget provider at any time.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

import com.galtevia.R;

public final class WidgetDimensions {
    public static final WidgetDimensions INSTANCE = new WidgetDimensions();

    private WidgetDimensions() {
    }

    public final kotlin.Pair<Integer, Integer> getWidgetDimensions(AppWidgetManager appWidgetManager, Context context, int appWidgetId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // Bundle.getInt returns 0 for a missing key, so a widget with no reported options yields 0
        // sizes.
        int minWidth = appWidgetOptions.getInt("appWidgetMinWidth");
        int maxWidth = appWidgetOptions.getInt("appWidgetMaxWidth");
        int minHeight = appWidgetOptions.getInt("appWidgetMinHeight");
        int maxHeight = appWidgetOptions.getInt("appWidgetMaxHeight");
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        logger.d("getWidgetDimensions: minWidth: %d", minWidth);
        logger.d("getWidgetDimensions: maxWidth: %d", maxWidth);
        logger.d("getWidgetDimensions: minHeight: %d", minHeight);
        logger.d("getWidgetDimensions: maxHeight: %d", maxHeight);
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT. Landscape and undefined
        // orientations both take the non-portrait branch.
        boolean isPortrait = context.getApplicationContext().getResources().getConfiguration().orientation == 1;
        boolean isTablet = context.getApplicationContext().getResources().getBoolean(R.bool.isTablet);
        // Outside portrait, tablets use max width / min height; phones always use min width / max height.
        int otherWidth = isTablet ? maxWidth : minWidth;
        int otherHeight = isTablet ? minHeight : maxHeight;
        int width = isPortrait ? minWidth : otherWidth;
        int height = isPortrait ? maxHeight : otherHeight;
        logger.d("getWidgetDimensions: width: %d", width);
        logger.d("getWidgetDimensions: height: %d", height);
        return new kotlin.Pair<>(Integer.valueOf(width), Integer.valueOf(height));
    }

    public final kotlin.Pair<Integer, Integer> getWidgetSize(AppWidgetManager appWidgetManager, Context context, int appWidgetId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.Pair<Integer, Integer> widgetDimensions = getWidgetDimensions(appWidgetManager, context, appWidgetId);
        // Each dimension converts to cells as (size + 30) / 70, using integer division. For
        // example, 250 gives 280 / 70 = 4 cells and 110 gives 140 / 70 = 2, while 39 gives 0.
        return new kotlin.Pair<>(Integer.valueOf((widgetDimensions.component1().intValue() + 30) / 70), Integer.valueOf((widgetDimensions.component2().intValue() + 30) / 70));
    }
}
