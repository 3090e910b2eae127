/*
 * Builds and pushes the RemoteViews for large forecast-panel home-screen widgets, in either the
 * forecast or the superforecast variant. updateWidgets is the entry point. It checks that the
 * injected dependencies are present, then combines the configured spots, a feature-availability
 * check and the user's alert configs. loadWidgetData fans that snapshot out into one
 * forecast-plus-current-conditions stream per widget id, and toWidgetTuple packs each result. Each
 * packed tuple reaches onWidgetData on the main thread, which calls drawWidget to fill the layout,
 * set deep-link click targets and hand the views to AppWidgetManager. A day-of-year value kept in
 * preferences limits the tracker call to runs where the day has changed, and the stream returned
 * by updateWidgets only ever emits Boolean.TRUE.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.navigation.NavDeepLinkBuilder;

import app.api.AlertConfigService;
import app.api.CurrentConditionsSource;
import app.api.SourceTag;
import app.api.SpotService;
import app.args.SpotForecastAccessor;
import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;
import app.dialog.WeatherUnitFormatter;
import app.di2.AppInjector;
import app.forecast.AuthorizationService;
import app.forecast.ApiEndpoint;
import app.forecast.FirebaseEventLogger;
import app.forecast.ForecastPanelType;
import app.forecast.ForecastSource;
import app.forecast.SettingsContract;
import app.forecast.UserSession;
import app.forecast.map.ForecastMapSettingsProvider;
import app.navigation.NavigationActions;
import app.preferences.PreferenceStore;
import app.preview.WindPreviewRenderer;
import common.ForecastMapV2Data;
import app.util.AlertStateTuple;
import app.util.CalendarFields;
import app.util.SunTimes;

import com.galtevia.R;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.billing.ActivityBilling;
import com.galtevia.data.ApiResult;
import com.galtevia.data.CurrentConditions;
import com.galtevia.data.Direction;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.ForecastPage;
import com.galtevia.data.Product;
import com.galtevia.data.Spot;
import com.galtevia.data.UserId;
import com.galtevia.data.alertconfig.AlertConfig;
import com.galtevia.forecast.map.MapSelection;
import com.galtevia.units.WindDirection;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Injected data sources stay null when the application has no injector, and updateWidgets refuses
 * to do any work unless all the ones it checks are set.
 */
public final class LargePanelWidget {
    /**
     * Shared instance, used only for the isDaytime helper called from drawWidget.
     */
    public static final Companion companion = new Companion();
    /**
     * Ten click overlays, one per day column drawn by the preview renderer. drawWidget wires the
     * first N of them to day deep links and hides the rest, and this length equals the renderer's
     * largest day count of 10.
     */
    private static final int[] placeholderIds = {R.id.widget_large_panel_onclick_placeholder_01,
            R.id.widget_large_panel_onclick_placeholder_02, R.id.widget_large_panel_onclick_placeholder_03,
            R.id.widget_large_panel_onclick_placeholder_04, R.id.widget_large_panel_onclick_placeholder_05,
            R.id.widget_large_panel_onclick_placeholder_06, R.id.widget_large_panel_onclick_placeholder_07,
            R.id.widget_large_panel_onclick_placeholder_08, R.id.widget_large_panel_onclick_placeholder_09,
            R.id.widget_large_panel_onclick_placeholder_10};
    /**
     * Public and read through getAlertConfigService when updateWidgets fetches the user's alert
     * configs.
     */
    public AlertConfigService alertConfigService;
    private final Context context;
    /**
     * Created in the constructor from the injected preferences; drawWidget uses it for every wind,
     * pressure and temperature text.
     */
    private ValueFormatter weatherDataFormatter;
    private PreferenceStore preferences;
    private app.forecast.PreferenceStore widgetRepository;
    private SettingsContract spotRepository;
    private FirebaseEventLogger tracker;
    private AuthorizationService authorizationService;
    private ForecastSource forecastRepository;
    private ApiEndpoint currentConditionsRepository;
    private UserSession userSession;

    /**
     * Pulls dependencies from the application's injector, which fills the fields. The formatter is
     * built afterwards because it needs the injected preferences. Without an injector every
     * dependency stays null, and updateWidgets then returns a lone TRUE without drawing anything.
     */
    public LargePanelWidget(Context context) {
        this.context = context;
        GalteviaApplication.Companion applicationCompanion = GalteviaApplication.Companion;
        Context applicationContext = context.getApplicationContext();
        AppInjector injector = applicationCompanion.getInjector(applicationContext);
        if (injector != null) {
            injector.injectLargePanelWidget(this);
            PreferenceStore preferences = this.preferences;
            if (preferences != null) {
                weatherDataFormatter = new WeatherUnitFormatter(context, preferences);
            }
        } else {
            this.preferences = null;
            widgetRepository = null;
            spotRepository = null;
            tracker = null;
            authorizationService = null;
            forecastRepository = null;
            currentConditionsRepository = null;
            userSession = null;
        }
    }

    /**
     * Runs on the main thread for each tuple emitted by loadWidgetData. It draws only when both
     * the forecast and the current conditions carry data; otherwise the widget keeps what it last
     * showed. The tracker call depends only on the two day values captured once per updateWidgets
     * run, so in a run where the day changed it fires for each tuple emitted in that run.
     */
    private static void onWidgetData(LargePanelWidget widget, AppWidgetManager manager, ForecastPanelType widgetType,
            int lastDayOfYear, int dayOfYear, AlertStateTuple tuple) {
        // Forecast and conditions arrive wrapped in ApiResult, and getData on either may be null.
        ForecastData forecastData = (ForecastData) ((ApiResult) tuple.getForecastResult()).getData();
        CurrentConditions currentConditions = (CurrentConditions) ((ApiResult) tuple.getConditionsResult()).getData();
        Spot spot = (Spot) tuple.getSpot();
        // The index slot carries the app widget id, and the flag slot carries the
        // feature-availability result from updateWidgets.
        int appWidgetId = ((Number) tuple.getIndex()).intValue();
        boolean isAvailable = (Boolean) tuple.getFlag();
        boolean hasAlert = (Boolean) tuple.getHasAlert();
        if (forecastData != null && currentConditions != null) {
            widget.drawWidget(manager, appWidgetId, spot, forecastData, currentConditions, isAvailable, hasAlert,
                    widgetType);
        }
        // Logged at most once per day
        if (lastDayOfYear != dayOfYear) {
            FirebaseEventLogger tracker = widget.getTracker();
            if (tracker != null) {
                tracker.setUserId("widget_update_" + widgetType.getLowerCaseName());
            }
        }
    }

    /**
     * Maps the last drawn tuple to the completion value of updateWidgets; the tuple itself is
     * ignored.
     */
    private static Boolean toTrue(AlertStateTuple tuple) {
        return Boolean.TRUE;
    }

    /**
     * Turns any error in the update chain into TRUE, so callers get the same value whether the
     * update worked or failed.
     */
    private static Boolean onErrorTrue(Throwable error) {
        return Boolean.TRUE;
    }

    /**
     * Builds a fresh RemoteViews for one widget and replaces the widget's content with
     * updateAppWidget, so every view whose state matters is set on each call. Visibility values
     * follow android.view.View: 0 is VISIBLE, 4 INVISIBLE and 8 GONE. When isAvailable is false
     * the content is hidden and a tap opens the billing screen instead of the spot.
     */
    private void drawWidget(AppWidgetManager manager, int appWidgetId, Spot spot, ForecastData forecastData,
            CurrentConditions conditions, boolean isAvailable, boolean hasAlert, ForecastPanelType widgetType) {
        int nightMode;
        // UI_MODE_NIGHT_MASK / UI_MODE_NIGHT_YES
        if ((context.getResources().getConfiguration().uiMode & 0x30) == 32) {
            nightMode = 1;
        } else {
            nightMode = 0;
        }
        // The superforecast panel deep-links to the superforecast page, uses the SFC map model and
        // passes true to the precipitation icon lookup. The forecast panel uses the forecast page
        // and GFS.
        ForecastPanelType superforecastType = ForecastPanelType.SUPERFORECAST_LARGE_PANEL;
        int isSuperforecast;
        if (widgetType == superforecastType) {
            isSuperforecast = 1;
        } else {
            isSuperforecast = 0;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_large_panel);
        if (isAvailable) {
            // Hides the upgrade message that the unavailable branch shows.
            views.setViewVisibility(R.id.widget_large_panel_message_layout, 8);
            String appStart = widgetType.getLowerCaseName();
            // A tap on the root opens the spot screen. app_start carries the widget type's
            // lower-case name, and the shortcut buttons further down append a suffix to the same
            // value.
            Bundle bundle = NavigationActions.spotAction().setSpotId(spot.getSpotId()).setSpot(spot)
                    .getArguments();
            bundle.putString("app_start", appStart);
            PendingIntent intent = new NavDeepLinkBuilder(context).setGraph(R.navigation.navigation_graph_main)
                    .setDestination(R.id.fragmentSpot).setArguments(bundle).createPendingIntent();
            views.setOnClickPendingIntent(R.id.widget_large_panel_layout, intent);
            // Widget size in dp as reported for this widget id.
            kotlin.Pair<Integer, Integer> size = WidgetDimensions.INSTANCE.getWidgetDimensions(manager, context,
                    appWidgetId);
            int width = ((Number) size.getFirst()).intValue();
            int height = ((Number) size.getSecond()).intValue();
            // Fixed amounts are subtracted and the result is clamped at 0. For example, a 300 x
            // 400 dp widget gives a 268 x 178 dp preview, while a 300 x 200 dp widget gives height
            // 0, and then no bitmap is drawn.
            int previewWidthDp = Math.max(0, width - 32);
            int previewHeightDp = Math.max(0, height - 222);
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            // Converted to pixels for Bitmap.createBitmap; the dp values are still what picks the
            // day count.
            int previewWidth = (int) formatUtils.dpToPx(previewWidthDp);
            int previewHeight = (int) formatUtils.dpToPx(previewHeightDp);
            // The alert icon shows only when toWidgetTuple found an active alert config for this
            // spot.
            views.setViewVisibility(R.id.widget_large_panel_alert_image_view, hasAlert ? 0 : 8);
            views.setTextViewText(R.id.widget_large_panel_spot_text_view, spot.getName());
            views.setViewVisibility(R.id.widget_large_panel_spot_text_view, 0);
            views.setViewVisibility(R.id.widget_large_panel_wind_rose_image_view, 0);
            // When the reported direction is not valid, a not-available text replaces the arrow
            // and both direction labels.
            if (Direction.Companion.isValidDirection(conditions.getWeatherData().getWindDirection())) {
                views.setViewVisibility(R.id.widget_large_panel_wind_direction_not_available_text_view, 8);
                // The arrow is rotated by the wind direction before being set as a bitmap. Only a
                // BitmapDrawable is handled, so any other drawable type leaves the arrow view
                // unset.
                Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_widget_windrose_arrow);
                BitmapDrawable bitmapDrawable;
                if (drawable instanceof BitmapDrawable) {
                    bitmapDrawable = (BitmapDrawable) drawable;
                } else {
                    bitmapDrawable = null;
                }
                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null) {
                        views.setImageViewBitmap(R.id.widget_large_panel_wind_direction_image_view,
                                formatUtils.rotateBitmap(bitmap, conditions.getWeatherData().getWindDirection()));
                        views.setViewVisibility(R.id.widget_large_panel_wind_direction_image_view, 0);
                    }
                }
                // The same direction value is formatted twice, once as a cardinal label and once
                // in degrees.
                views.setTextViewText(R.id.widget_large_panel_wind_direction_cardinal_text_view,
                        weatherDataFormatter.formatWindDirection(conditions.getWeatherData().getWindDirection(),
                                WindDirection.DIRECTION));
                views.setViewVisibility(R.id.widget_large_panel_wind_direction_cardinal_text_view, 0);
                views.setTextViewText(R.id.widget_large_panel_wind_direction_text_view,
                        weatherDataFormatter.formatWindDirection(conditions.getWeatherData().getWindDirection(),
                                WindDirection.DEGREES));
                views.setViewVisibility(R.id.widget_large_panel_wind_direction_text_view, 0);
            } else {
                views.setViewVisibility(R.id.widget_large_panel_wind_direction_not_available_text_view, 0);
                views.setViewVisibility(R.id.widget_large_panel_wind_direction_image_view, 8);
                views.setViewVisibility(R.id.widget_large_panel_wind_direction_cardinal_text_view, 8);
                views.setViewVisibility(R.id.widget_large_panel_wind_direction_text_view, 8);
            }
            // NaN marks a missing value in the weather data. A missing wind speed also hides the
            // gust text, because gusts are only shown relative to the wind speed.
            if (Float.isNaN(conditions.getWeatherData().getWindSpeed())) {
                views.setViewVisibility(R.id.widget_large_panel_wind_speed_text_view, 8);
                views.setViewVisibility(R.id.widget_large_panel_gusts_speed_text_view, 8);
            } else {
                views.setTextViewText(R.id.widget_large_panel_wind_speed_text_view,
                        weatherDataFormatter.formatWindSpeed(conditions.getWeatherData().getWindSpeed()));
                views.setViewVisibility(R.id.widget_large_panel_wind_speed_text_view, 0);
                // Gusts appear only when present and strictly above the mean wind. For example,
                // wind 12 with gusts 18 shows the gust template, while gusts of 12 or 10 hide it.
                if (!Float.isNaN(conditions.getWeatherData().getGustsSpeed())
                        && conditions.getWeatherData().getGustsSpeed() > conditions.getWeatherData().getWindSpeed()) {
                    Resources resources = context.getResources();
                    Object[] args = new Object[1];
                    args[0] = weatherDataFormatter.formatWindSpeed(conditions.getWeatherData().getGustsSpeed());
                    views.setTextViewText(R.id.widget_large_panel_gusts_speed_text_view,
                            resources.getString(R.string.forecast_gusts_max_template, args));
                    views.setViewVisibility(R.id.widget_large_panel_gusts_speed_text_view, 0);
                } else {
                    views.setViewVisibility(R.id.widget_large_panel_gusts_speed_text_view, 8);
                }
            }
            // Level 0 from the icon lookup means no cloud icon, so the view is hidden; otherwise
            // setImageLevel selects the image for that level. The day/night flag comes from
            // Companion.isDaytime.
            int cloudLevel = formatUtils.getWindIconIndex(conditions.getWeatherData().getCloudCover(),
                    companion.isDaytime(spot, conditions), false);
            views.setInt(R.id.widget_large_panel_cloud_image_view, "setImageLevel", cloudLevel);
            views.setViewVisibility(R.id.widget_large_panel_cloud_image_view, cloudLevel == 0 ? 8 : 0);
            // The precipitation icon is hidden when the lookup returns a negative level or the
            // cloud cover is -1.
            int precipitationLevel = formatUtils.getWaveIconIndex(
                    conditions.getWeatherData().getPrecipitation(),
                    conditions.getWeatherData().getPrecipitationType(), widgetType == superforecastType);
            if (conditions.getWeatherData().getCloudCover() != -1 && precipitationLevel >= 0) {
                views.setInt(R.id.widget_large_panel_precipitation_image_view, "setImageLevel", precipitationLevel);
                views.setViewVisibility(R.id.widget_large_panel_precipitation_image_view, 0);
            } else {
                views.setViewVisibility(R.id.widget_large_panel_precipitation_image_view, 8);
            }
            if (Float.isNaN(conditions.getWeatherData().getAirPressure())) {
                views.setViewVisibility(R.id.widget_large_panel_pressure_text_view, 8);
            } else {
                views.setTextViewText(R.id.widget_large_panel_pressure_text_view,
                        weatherDataFormatter.formatPressure(conditions.getWeatherData().getAirPressure(), false));
                views.setViewVisibility(R.id.widget_large_panel_pressure_text_view, 0);
            }
            if (Float.isNaN(conditions.getWeatherData().getAirTemperature())) {
                views.setViewVisibility(R.id.widget_large_panel_temperature_text_view, 8);
            } else {
                views.setTextViewText(R.id.widget_large_panel_temperature_text_view,
                        weatherDataFormatter.formatTemperatureWithUnit(conditions.getWeatherData().getAirTemperature()));
                views.setViewVisibility(R.id.widget_large_panel_temperature_text_view, 0);
            }
            // While conditions are still updating, the time line is hidden. Otherwise it shows
            // either a measured-at or from-forecast label followed by the observation time, or the
            // no-data string when the data did not come from the API.
            if (conditions.isUpdating()) {
                views.setViewVisibility(R.id.widget_large_panel_update_text_view, 8);
            } else {
                if (conditions.getApiTimeData().isFromApi()) {
                    String label = context.getString(conditions.isFromReport() ? R.string.widget_measured_at
                            : R.string.widget_from_forecast);
                    // The time is formatted in the spot's time zone rather than the device's,
                    // using the device's time-format preference.
                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
                    timeFormat.setTimeZone(spot.getTimeZone());
                    android.text.format.DateFormat.getTimeFormat(context);
                    views.setTextViewText(R.id.widget_large_panel_update_text_view,
                            label + " " + timeFormat.format(Long.valueOf(conditions.getWeatherData().getDateUTC())));
                } else {
                    views.setTextViewText(R.id.widget_large_panel_update_text_view,
                            context.getString(R.string.main_no_data));
                }
                views.setViewVisibility(R.id.widget_large_panel_update_text_view, 0);
            }
            // Only complete days are kept for the preview. If none remain, the preview and its day
            // overlays are replaced by a no-forecast message.
            ForecastData completeDays = WidgetHelper.INSTANCE.filterCompleteDays(forecastData, widgetType,
                    spot.getTimeZone());
            // Stays empty when no bitmap is drawn, which makes the loop below hide all ten
            // overlays.
            List<Integer> forecastIndices = kotlin.collections.CollectionsKt.emptyList();
            if (completeDays.hasForecasts()) {
                if (previewWidth > 0 && previewHeight > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    WindPreviewRenderer renderer = new WindPreviewRenderer(context, spot);
                    renderer.setForecastData(completeDays);
                    // The number of day columns scales with the preview width in dp: under 700
                    // shows 5 days, under 1000 shows 7, and anything wider shows 10. For example,
                    // 268 dp gives 5.
                    renderer.setDayCount(previewWidthDp < 700 ? 5 : previewWidthDp < 1000 ? 7 : 10);
                    renderer.setDrawForWidget(true);
                    renderer.setDayDividerColor(ContextCompat.getColor(context,
                            R.color.wind_preview_widget_day_divider));
                    // -1 is opaque white in ARGB and is used for text in night mode. The
                    // background 0 is fully transparent, so the widget background shows through
                    // the bitmap.
                    renderer.setSecondaryTextColor(nightMode != 0 ? -1
                            : ContextCompat.getColor(context, R.color.text_color_light));
                    renderer.setTextColor(nightMode != 0 ? -1
                            : ContextCompat.getColor(context, R.color.galtevia_text_color));
                    renderer.setBackgroundColor(0);
                    renderer.draw(canvas, previewWidth, previewHeight);
                    // The renderer reports the day value for each drawn column. It is read after
                    // draw so that it matches what was painted.
                    forecastIndices = renderer.getForecastIndices();
                    views.setImageViewBitmap(R.id.widget_large_panel_wind_preview, bitmap);
                } else {
                    // Clears any previous preview when the computed size is zero.
                    views.setImageViewBitmap(R.id.widget_large_panel_wind_preview, null);
                }
                // Walks all ten overlay ids. The first forecastIndices.size() of them get a deep
                // link to their day, and the rest are hidden with their click cleared. With 5
                // indices, ids 0 to 4 open days and 5 to 9 are hidden; any indices beyond ten are
                // not used.
                int lastIndex = placeholderIds.length - 1;
                if (lastIndex >= 0) {
                    int index = 0;
                    while (true) {
                        int next = index + 1;
                        if (index < forecastIndices.size()) {
                            // Each day overlay opens the spot on the forecast or superforecast
                            // page, starting at that column's day.
                            Bundle dayBundle = NavigationActions.spotAction()
                                    .setSpotId(spot.getSpotId()).setSpot(spot)
                                    .setForecastPage(isSuperforecast != 0 ? ForecastPage.SUPERFORECAST
                                            : ForecastPage.FORECAST)
                                    .setInitialDayOfYear(forecastIndices.get(index)).getArguments();
                            dayBundle.putString("app_start", appStart);
                            PendingIntent dayIntent = new NavDeepLinkBuilder(context)
                                    .setGraph(R.navigation.navigation_graph_main).setDestination(R.id.fragmentSpot)
                                    .setArguments(dayBundle).createPendingIntent();
                            views.setOnClickPendingIntent(placeholderIds[index], dayIntent);
                            views.setViewVisibility(placeholderIds[index], 0);
                        } else {
                            views.setViewVisibility(placeholderIds[index], 8);
                            views.setOnClickPendingIntent(placeholderIds[index], null);
                        }
                        if (next > lastIndex) {
                            break;
                        }
                        index = next;
                    }
                }
                views.setViewVisibility(R.id.widget_large_panel_no_forecast_data_message_text_view, 8);
                views.setViewVisibility(R.id.widget_large_panel_wind_preview, 0);
                views.setViewVisibility(R.id.widget_large_panel_wind_preview_placeholder_layout, 0);
            } else {
                views.setViewVisibility(R.id.widget_large_panel_no_forecast_data_message_text_view, 0);
                views.setViewVisibility(R.id.widget_large_panel_wind_preview, 8);
                views.setViewVisibility(R.id.widget_large_panel_wind_preview_placeholder_layout, 8);
            }
            // The shortcut bar holds the forecast, report and map buttons, each tagged with its
            // own app_start suffix.
            views.setViewVisibility(R.id.widget_large_panel_shortcuts, 0);
            Bundle forecastBundle = NavigationActions.spotAction().setSpotId(spot.getSpotId())
                    .setSpot(spot)
                    .setForecastPage(isSuperforecast != 0 ? ForecastPage.SUPERFORECAST : ForecastPage.FORECAST)
                    .getArguments();
            forecastBundle.putString("app_start", appStart + "_fc_button");
            PendingIntent forecastIntent = new NavDeepLinkBuilder(context).setGraph(R.navigation.navigation_graph_main)
                    .setDestination(R.id.fragmentSpot).setArguments(forecastBundle).createPendingIntent();
            views.setOnClickPendingIntent(R.id.widget_large_panel_shortcut_button_forecast, forecastIntent);
            // The report shortcut exists only for spots that have the report feature.
            if (spot.getFeatures().getHasReport()) {
                Bundle reportBundle = NavigationActions.spotAction().setSpotId(spot.getSpotId())
                        .setSpot(spot).setForecastPage(ForecastPage.REPORT).getArguments();
                reportBundle.putString("app_start", appStart + "_report_button");
                PendingIntent reportIntent = new NavDeepLinkBuilder(context)
                        .setGraph(R.navigation.navigation_graph_main).setDestination(R.id.fragmentSpot)
                        .setArguments(reportBundle).createPendingIntent();
                views.setOnClickPendingIntent(R.id.widget_large_panel_shortcut_button_reports, reportIntent);
                views.setViewVisibility(R.id.widget_large_panel_shortcut_button_reports, 0);
            } else {
                views.setViewVisibility(R.id.widget_large_panel_shortcut_button_reports, 8);
            }
            // The map shortcut opens the map destination with this spot selected and the model
            // that matches the panel type.
            NavigationActions.MapMenuAction mapAction = NavigationActions.mapAction();
            MapSelection selection;
            selection = new MapSelection(spot, false, null,
                    isSuperforecast != 0 ? ForecastModel.SFC : ForecastModel.GFS, null);
            Bundle mapBundle = mapAction.setMapSelection(selection).getArguments();
            mapBundle.putString("app_start", appStart + "_map_button");
            PendingIntent mapIntent = new NavDeepLinkBuilder(context).setGraph(R.navigation.navigation_graph_main)
                    .setDestination(R.id.menuitem_map).setArguments(mapBundle).createPendingIntent();
            views.setOnClickPendingIntent(R.id.widget_large_panel_shortcut_button_map, mapIntent);
        } else {
            // In the unavailable state the content views are hidden, and the spot name is made
            // INVISIBLE rather than GONE, so it keeps its space. The whole panel then links to the
            // Plus purchase screen.
            views.setViewVisibility(R.id.widget_large_panel_alert_image_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_spot_text_view, 4);
            views.setViewVisibility(R.id.widget_large_panel_wind_rose_image_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_wind_direction_image_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_wind_direction_not_available_text_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_wind_speed_text_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_gusts_speed_text_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_wind_direction_cardinal_text_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_wind_direction_text_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_cloud_image_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_precipitation_image_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_temperature_text_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_pressure_text_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_update_text_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_wind_preview, 8);
            views.setViewVisibility(R.id.widget_large_panel_no_forecast_data_message_text_view, 8);
            views.setViewVisibility(R.id.widget_large_panel_wind_preview_placeholder_layout, 8);
            views.setViewVisibility(R.id.widget_large_panel_shortcuts, 8);
            views.setOnClickPendingIntent(R.id.widget_large_panel_layout,
                    ActivityBilling.Companion.createPendingIntent(context, Product.PLUS));
            views.setViewVisibility(R.id.widget_large_panel_message_layout, 0);
        }
        // Pushes the complete view set. This must stay last so that every change above is
        // included.
        manager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Predicate for takeUntil in updateWidgets, which stops listening to availability at the first
     * TRUE.
     */
    private static boolean isTrue(Boolean value) {
        return value;
    }

    /**
     * Packs the combined spots, availability and alert configs into slots A, B and C.
     * loadWidgetData and toWidgetTuple read them back from those slots.
     */
    private static ForecastMapV2Data toTuple(ApiResult spots, Boolean isAvailable, ApiResult alertConfigs) {
        return new ForecastMapV2Data<>(spots, isAvailable, alertConfigs);
    }

    /**
     * Turns one combined snapshot into draw data for every widget id. Spots are indexed by id,
     * then each widget's saved spot id for this panel type is looked up. A widget is skipped if it
     * has no saved id, no matching spot, or lacks either repository. If the spots result holds no
     * data, the returned stream is empty.
     */
    private static io.reactivex.rxjava3.core.ObservableSource loadWidgetData(int[] widgets, LargePanelWidget widget, ForecastPanelType widgetType,
            ForecastMapV2Data tuple) {
        Collection data = (Collection) ((ApiResult) tuple.getA()).getData();
        io.reactivex.rxjava3.core.Observable result = io.reactivex.rxjava3.core.Observable.empty();
        if (data != null) {
            // Map from spot id to spot; when two spots share an id, the last one wins.
            Map map = new HashMap<>(data.size());
            for (Spot spot : (Collection<Spot>) data) {
                map.put(spot.getSpotId(), spot);
            }
            int i = 0;
            int length = widgets.length;
            while (i < length) {
                int appWidgetId = widgets[i];
                i++;
                app.forecast.PreferenceStore widgetRepository = widget.getWidgetRepository();
                io.reactivex.rxjava3.core.Observable conditionsObservable = null;
                String spotId;
                if (widgetRepository == null) {
                    spotId = null;
                } else {
                    // Spot id saved for this widget id and panel type.
                    spotId = widgetRepository.getString(appWidgetId, widgetType);
                }
                if (spotId != null) {
                    Spot spot = (Spot) map.get(spotId);
                    if (spot != null) {
                        // The forecast model depends only on the panel type.
                        ForecastModel model = WidgetHelper.INSTANCE.getWidgetForecastModel(widgetType);
                        ForecastSource forecastSource = widget.getForecastRepository();
                        io.reactivex.rxjava3.core.Observable forecastObservable;
                        if (forecastSource == null) {
                            forecastObservable = null;
                        } else {
                            forecastObservable = forecastSource.getForecast(spot, model);
                        }
                        CurrentConditionsSource conditionsSource = widget.getCurrentConditionsRepository();
                        if (conditionsSource != null) {
                            conditionsObservable = conditionsSource.getCurrentConditions(spot.getSpotId(),
                                    SourceTag.WIDGET);
                        }
                        if (forecastObservable != null && conditionsObservable != null) {
                            // concat subscribes to each widget's stream only after the previous
                            // one completes, so widgets are processed in array order. Within one
                            // widget, combineLatest emits again whenever either source emits, so
                            // that widget can be drawn more than once per run.
                            result = io.reactivex.rxjava3.core.Observable.concat(result, io.reactivex.rxjava3.core.Observable.combineLatest(forecastObservable, conditionsObservable,
                                    (a, b) -> toWidgetTuple(spot, appWidgetId, tuple, spotId, (ApiResult) a,
                                            (ApiResult) b)));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the tuple that onWidgetData unpacks, holding forecast, conditions, spot, widget id,
     * availability flag and alert flag in that order.
     */
    private static AlertStateTuple toWidgetTuple(Spot spot, int appWidgetId, ForecastMapV2Data tuple, String spotId,
            ApiResult forecast, ApiResult conditions) {
        Integer widgetId = appWidgetId;
        Object isAvailable = tuple.getB();
        // Alert configs come from slot C; null or empty data leaves hasAlert false.
        List data = (List) ((ApiResult) tuple.getC()).getData();
        boolean hasAlert = false;
        // True if any active alert exists for this spot
        if (data != null && !data.isEmpty()) {
            Iterator iterator = data.iterator();
            while (iterator.hasNext()) {
                AlertConfig config = (AlertConfig) iterator.next();
                // Objects.equals lets configs with a null spot id simply not match.
                if (Objects.equals(config.getSpotId(), spotId) && config.getActive()) {
                    hasAlert = true;
                    break;
                }
            }
        }
        Boolean hasAlertValue = hasAlert;
        AlertStateTuple widgetTuple;
        widgetTuple = new AlertStateTuple<>(forecast, conditions, spot, widgetId, isAvailable, hasAlertValue);
        return widgetTuple;
    }

    public final AlertConfigService getAlertConfigService() {
        return alertConfigService;
    }

    public final FirebaseEventLogger getTracker() {
        return tracker;
    }

    public final ApiEndpoint getCurrentConditionsRepository() {
        return currentConditionsRepository;
    }

    public final ForecastSource getForecastRepository() {
        return forecastRepository;
    }

    public final app.forecast.PreferenceStore getWidgetRepository() {
        return widgetRepository;
    }

    /**
     * Forgets the spot saved for a widget id under both large panel types. Negative ids are
     * ignored.
     */
    public final void removeWidget(int appWidgetId) {
        if (appWidgetId >= 0) {
            app.forecast.PreferenceStore widgetRepository = this.widgetRepository;
            if (widgetRepository != null) {
                widgetRepository.remove(appWidgetId, ForecastPanelType.FORECAST_LARGE_PANEL);
            }
            app.forecast.PreferenceStore widgetRepository1 = this.widgetRepository;
            if (widgetRepository1 != null) {
                widgetRepository1.remove(appWidgetId, ForecastPanelType.SUPERFORECAST_LARGE_PANEL);
            }
        }
    }

    public final void setTracker(FirebaseEventLogger tracker) {
        this.tracker = tracker;
    }

    public final void setAuthorizationService(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    public final void setCurrentConditionsRepository(ApiEndpoint currentConditionsRepository) {
        this.currentConditionsRepository = currentConditionsRepository;
    }

    public final void setForecastRepository(ForecastSource forecastRepository) {
        this.forecastRepository = forecastRepository;
    }

    public final void setPreferences(PreferenceStore preferences) {
        this.preferences = preferences;
    }

    public final void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }

    public final void setSpotRepository(SettingsContract spotRepository) {
        this.spotRepository = spotRepository;
    }

    public final void setWidgetRepository(app.forecast.PreferenceStore widgetRepository) {
        this.widgetRepository = widgetRepository;
    }

    /**
     * Entry point that refreshes every widget of the given large-panel type and emits TRUE when
     * done. backgroundScheduler runs the data fetch, and drawing is moved to the Android main
     * thread. Any other panel type, or any missing dependency, short-circuits to a single TRUE
     * without touching the widgets.
     */
    public final io.reactivex.rxjava3.core.Observable<Boolean> updateWidgets(ForecastPanelType widgetType, io.reactivex.rxjava3.core.Scheduler backgroundScheduler) {
        if (this.widgetRepository != null && this.authorizationService != null && this.spotRepository != null
                && forecastRepository != null && currentConditionsRepository != null && this.preferences != null
                && tracker != null && this.userSession != null
                && (widgetType == ForecastPanelType.SUPERFORECAST_LARGE_PANEL
                        || widgetType == ForecastPanelType.FORECAST_LARGE_PANEL)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
            // Widget ids come from the provider class registered for this panel type.
            int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context,
                    widgetHelper.getWidgetProviderClass(widgetType)));
            // The stored day is read and then overwritten with today, but the old value stays in
            // lastDayOfYear for onWidgetData. For example, with stored 40 and today 41, 41 is
            // saved and this run logs; a later run on day 41 does not. This happens before the
            // empty check, so the day is saved even when no widget exists.
            int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            PreferenceStore preferences = this.preferences;
            int lastDayOfYear;
            if (preferences == null) {
                lastDayOfYear = dayOfYear;
            } else {
                lastDayOfYear = preferences.getState("LARGE_PANEL_WIDGET_LAST_DAY_OF_YEAR");
            }
            if (lastDayOfYear != dayOfYear) {
                PreferenceStore preferences1 = this.preferences;
                if (preferences1 != null) {
                    preferences1.setState("LARGE_PANEL_WIDGET_LAST_DAY_OF_YEAR", dayOfYear);
                }
            }
            if (appWidgetIds.length == 0) {
                return io.reactivex.rxjava3.core.Observable.just(Boolean.TRUE);
            }
            UserSession userSession = this.userSession;
            Set<String> spotIds = null;
            UserId userId;
            if (userSession == null) {
                userId = null;
            } else {
                userId = userSession.getUserId();
            }
            // Falls back to the INVALID user id, so alert configs are still requested when there
            // is no session.
            if (userId == null) {
                userId = UserId.Companion.getINVALID();
            }
            app.forecast.PreferenceStore widgetRepository = this.widgetRepository;
            if (widgetRepository != null) {
                // Spot ids saved for all widgets of this type, used to fetch only those spots.
                spotIds = widgetRepository.getStringSet(widgetType);
            }
            if (spotIds == null) {
                spotIds = kotlin.collections.SetsKt.emptySet();
            }
            // When there is no feature, updates need no authorization check and count as
            // available.
            AuthorizationService.AuthorizationFeature feature = widgetHelper.getWidgetUpdateMode(widgetType);
            io.reactivex.rxjava3.core.Observable availability;
            if (feature != null) {
                AuthorizationService authorizationService = this.authorizationService;
                availability = authorizationService.checkFeature(feature);
            } else {
                availability = io.reactivex.rxjava3.core.Observable.just(Boolean.TRUE);
            }
            SpotService spotService = this.spotRepository;
            // combineLatest waits for spots, availability and alert configs to each emit once,
            // then re-emits on any later change, and loadWidgetData expands each snapshot.
            // Availability is listened to for at most 10 seconds and stops at the first TRUE.
            io.reactivex.rxjava3.core.Observable widgetData = io.reactivex.rxjava3.core.Observable.combineLatest(spotService.getSpots(spotIds),
                    availability.take(10L, TimeUnit.SECONDS).takeUntil((io.reactivex.rxjava3.functions.Predicate) value -> isTrue((Boolean) value)),
                    getAlertConfigService().getAlertConfigs(userId, false, false).toObservable(),
                    (spots, isAvailable, alertConfigs) -> toTuple((ApiResult) spots, (Boolean) isAvailable,
                            (ApiResult) alertConfigs))
                    .flatMap(tuple -> loadWidgetData(appWidgetIds, this, widgetType, (ForecastMapV2Data) tuple))
                    .subscribeOn(backgroundScheduler).observeOn(app.scheduling.AndroidSchedulers.mainThread());
            // Draws on each tuple, then reduces the stream to a single TRUE. takeLast keeps only
            // the final tuple, defaultIfEmpty covers runs with nothing to draw, and onErrorReturn
            // covers failures.
            io.reactivex.rxjava3.core.Observable result = widgetData
                    .doOnNext(tuple -> onWidgetData(this, manager, widgetType, lastDayOfYear, dayOfYear,
                            (AlertStateTuple) tuple))
                    .takeLast(1).map(tuple -> toTrue((AlertStateTuple) tuple)).defaultIfEmpty(Boolean.TRUE)
                    .onErrorReturn(error -> onErrorTrue((Throwable) error));
            return result;
        }
        return io.reactivex.rxjava3.core.Observable.just(Boolean.TRUE);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Decides day or night for the cloud icon from the spot's position and the observation
         * time. The time becomes a fractional hour in the spot's time zone, for example 14:30
         * becomes 14.5, and is passed to SunTimes.isDaytime for that date.
         */
        private boolean isDaytime(Spot spot, CurrentConditions conditions) {
            CalendarFields calendarFields = new CalendarFields(spot.getTimeZone());
            return new SunTimes(spot.getPosition(), conditions.getWeatherData().getDateUTC(), spot.getTimeZone())
                    .isDaytime(calendarFields.getHourOfDay(conditions.getWeatherData().getDateUTC())
                    + calendarFields.getMinuteOfHour(conditions.getWeatherData().getDateUTC()) / 60.0);
        }
    }
}
