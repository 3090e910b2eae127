/*
 * Refreshes every placed home-screen wind preview widget of one panel type. updateWidgets loads
 * the spots saved for these widgets, the user's access to the widget and their alert
 * configurations, then for each widget combines that spot's forecast with its current conditions
 * and draws the result into RemoteViews. buildSpotUpdates maps widget ids to spots, and
 * combineAlertState packs each forecast and conditions pair with whether the spot has an active
 * alert. renderWidget either draws the preview or, without access, a message that opens the
 * purchase screen. If any injected dependency is missing, nothing is updated, and the returned
 * stream ends in true even on error.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.navigation.NavDeepLinkBuilder;

import app.api.AlertConfigService;
import app.api.SourceTag;
import app.api.SpotService;
import app.navigation.NavigationActions;
import app.preview.WindPreviewRenderer;
import app.di2.AppInjector;
import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;
import app.dialog.WeatherUnitFormatter;
import app.forecast.ApiEndpoint;
import app.forecast.AuthorizationService;
import app.forecast.FirebaseEventLogger;
import app.forecast.ForecastPanelType;
import app.forecast.ForecastSource;
import app.forecast.SettingsContract;
import app.forecast.UserSession;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import app.preferences.PreferenceStore;
import androidx.appcompat.content.res.AppCompatResources;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Scheduler;
import app.scheduling.AndroidSchedulers;
import app.util.AlertStateTuple;
import common.ForecastMapV2Data;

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
import com.galtevia.units.WindDirection;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Common logic for wind preview widgets.
 */
public final class WindPreviewWidget {

    public static final Companion Companion = new Companion(null);

    /**
     * Ten tap targets laid over the preview; slot i opens the spot on the day at index i of the
     * renderer's forecast indices, and slots beyond that list are hidden.
     */
    private static final int[] placeholderIds = new int[]{R.id.widget_forecast_onclick_placeholder_01,
                                                          R.id.widget_forecast_onclick_placeholder_02,
                                                          R.id.widget_forecast_onclick_placeholder_03,
                                                          R.id.widget_forecast_onclick_placeholder_04,
                                                          R.id.widget_forecast_onclick_placeholder_05,
                                                          R.id.widget_forecast_onclick_placeholder_06,
                                                          R.id.widget_forecast_onclick_placeholder_07,
                                                          R.id.widget_forecast_onclick_placeholder_08,
                                                          R.id.widget_forecast_onclick_placeholder_09,
                                                          R.id.widget_forecast_onclick_placeholder_10};
    /**
     * Used for resources, the package name, deep links and the widget manager; its application
     * context is used only to find the injector.
     */
    private final Context context;

    /**
     * Maps a widget id and panel type to the spot id chosen for that widget, and gives the set of
     * spot ids used by all widgets of a type.
     */
    private app.forecast.PreferenceStore widgetSpotStore;

    /**
     * Used in updateWidgets as the spot service that turns the stored spot ids into spot objects.
     */
    private SettingsContract sessionStore;

    /**
     * Needed to build the unit formatter and to remember the day of year of the last update.
     */
    private PreferenceStore settings;

    private FirebaseEventLogger analytics;

    /**
     * Answers whether the user may see the preview; a false answer makes renderWidget show the
     * purchase message instead.
     */
    private AuthorizationService entitlements;

    /**
     * Gives the forecast stream for a spot and the forecast model chosen for the panel type.
     */
    private ForecastSource spotRepository;

    /**
     * Gives the current-conditions stream for a spot id.
     */
    private ApiEndpoint forecastRepository;

    /**
     * Injected directly and read through getAlertConfigService, which throws if it was never set.
     */
    public AlertConfigService alertConfigService;

    /**
     * Built in the constructor only when settings were injected; otherwise it stays null and
     * renderWidget throws as soon as a wind value has to be formatted.
     */
    private ValueFormatter weatherDataFormatter;

    /**
     * Gives the user id for the alert configuration request; UserId INVALID is sent when no id is
     * available.
     */
    private UserSession userSession;

    /**
     * Without an injector every dependency stays null, so updateWidgets returns true at once
     * without touching any widget.
     */
    public WindPreviewWidget(Context context) {
        this.context = context;
        AppInjector injector = GalteviaApplication.Companion.getInjector(context.getApplicationContext());
        if (injector == null) {
            this.settings = null;
            this.widgetSpotStore = null;
            this.sessionStore = null;
            this.analytics = null;
            this.entitlements = null;
            this.spotRepository = null;
            this.forecastRepository = null;
            this.userSession = null;
            return;
        }
        // The formatter below is built only after injection because it needs the injected
        // settings.
        injector.injectWindPreviewWidget(this);
        PreferenceStore preferenceStore = this.settings;
        if (preferenceStore == null) {
            return;
        }
        this.weatherDataFormatter = new WeatherUnitFormatter(context, preferenceStore);
    }

    /**
     * Runs for each combined forecast and conditions pair of one widget. It packs both results
     * with the spot, the widget id, the access flag and whether the alert configurations hold an
     * active entry for this spot id. A null or empty list gives false. Example: configs [(spotA,
     * inactive), (spotA, active)] with spotId spotA give true; the same list with spotB gives
     * false.
     */
    private static final AlertStateTuple combineAlertState(Spot spot,
                                                           int widgetId,
                                                           ForecastMapV2Data alertPayload,
                                                           String spotId,
                                                           ApiResult forecastResult,
                                                           ApiResult conditionsResult) {
        ApiResult apiResult = forecastResult;
        ApiResult apiResult2 = conditionsResult;
        Integer spotIndex = Integer.valueOf(widgetId);
        // Field B of the payload is the access result, later read as showPreview.
        Object showPreview = alertPayload.getB();
        // Field C holds the alert configurations result; null data counts as no alert.
        List alertConfigsResult = (List)((ApiResult)alertPayload.getC()).getData();
        boolean found = false;
        if (alertConfigsResult != null && !alertConfigsResult.isEmpty()) {
            Iterator e$iterator = alertConfigsResult.iterator();
            while (true) {
                if (e$iterator.hasNext()) {
                    Object element = e$iterator.next();
                    AlertConfig alertConfig = (AlertConfig)element;
                    // Configs for other spots and inactive ones are skipped; the first config
                    // matching both sets found and leaves the loop through the break below.
                    if (!Intrinsics.areEqual(alertConfig.getSpotId(), spotId) || !alertConfig.getActive()) {
                        continue;
                    }
                    found = true;
                }
                break;
            }
        }
        Boolean hasActiveAlert = found;
        return new AlertStateTuple<>(apiResult, apiResult2, spot, spotIndex, showPreview, hasActiveAlert);
    }

    /**
     * Called for every tuple on the main thread. It renders only when both the forecast data and
     * the current conditions are present, so a partial result leaves the widget showing what it
     * showed before.
     */
    private static final void updateWidgetInternal(WindPreviewWidget this$0,
                                                   AppWidgetManager appWidgetManager,
                                                   ForecastPanelType widgetType,
                                                   int lastDayOfYear,
                                                   int todayDay,
                                                   AlertStateTuple alertState) {
        ForecastData forecastData = (ForecastData)((ApiResult)alertState.getForecastResult()).getData();
        CurrentConditions currentData = (CurrentConditions)((ApiResult)alertState.getConditionsResult()).getData();
        Spot spot = (Spot)alertState.getSpot();
        // The index slot carries the widget id, not a list position.
        int widgetId = ((Number)alertState.getIndex()).intValue();
        // The access result; false switches renderWidget to the purchase message.
        boolean showPreview = ((Boolean)((AlertStateTuple)alertState).getFlag()).booleanValue();
        boolean hasAlert = ((Boolean)alertState.getHasAlert()).booleanValue();
        if (forecastData != null && currentData != null) {
            this$0.renderWidget(appWidgetManager, widgetId, spot, forecastData, currentData, showPreview, hasAlert, widgetType);
        }
        // Both day values were captured once per updateWidgets call, so on a new day every tuple
        // of that run passes the tag to the analytics logger, not only the first.
        if (lastDayOfYear != todayDay) {
            FirebaseEventLogger analytics = this$0.getAnalytics();
            if (analytics != null) {
                analytics.setUserId("widget_update_" + widgetType.getLowerCaseName());
            }
        }
    }

    /**
     * Maps each rendered tuple to true; only the last one survives takeLast.
     */
    private static final Boolean alwaysTrueResult(AlertStateTuple it) {
        return Boolean.TRUE;
    }

    /**
     * Turns any stream error, including an authorization timeout or an exception thrown while
     * rendering, into true.
     */
    private static final Boolean alwaysTrueError(Throwable it) {
        return Boolean.TRUE;
    }

    /**
     * Bundles the three upstream results as A spots, B access flag and C alert configurations;
     * buildSpotUpdates and combineAlertState read them by these positions.
     */
    private static final ForecastMapV2Data pairOf(ApiResult a, Boolean authorized, ApiResult b) {
        return new ForecastMapV2Data<>(a, authorized, b);
    }

    /**
     * Boolean OR used to merge the two authorization checks of the forecast widget; the second
     * value is read only when the first is false. Both arguments are unboxed, so neither may be
     * null.
     */
    private static final Boolean logicalOrInternal(Boolean a, Boolean b) {
        boolean first = a.booleanValue();
        boolean result;
        if (!first) {
            result = b.booleanValue();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Turns one payload into a merged stream of per-widget tuples. Spots are indexed by id, then
     * each placed widget is looked up. A widget is skipped without notice when it has no stored
     * spot id, when its spot is not in the fetched list, or when a repository is missing. Example:
     * widgets [3, 7], where widget 3 maps to fetched spot X and widget 7 to nothing, merge only
     * widget 3's stream. Null spot data gives an empty result, which updateWidgets turns into
     * true.
     */
    private static final ObservableSource buildSpotUpdates(int[] widgets,
                                                           WindPreviewWidget this$0,
                                                           ForecastPanelType widgetType,
                                                           ForecastMapV2Data alertPayload) {
        Collection spots = (Collection)((ApiResult)alertPayload.getA()).getData();
        // Starts from an empty stream so merge can be chained onto it; with no usable widget it
        // stays empty.
        Observable emptyObservable = Observable.empty();
        if (spots != null) {
            // A later spot with a duplicate id replaces the earlier one in this map.
            Map spotMap = new HashMap(spots.size());
            Iterator e$iterator = spots.iterator();
            while (e$iterator.hasNext()) {
                Spot spot = (Spot)e$iterator.next();
                spotMap.put(spot.getSpotId(), spot);
            }
            for (int widgetId : widgets) {
                app.forecast.PreferenceStore widgetSpotStore = this$0.getWidgetSpotStore();
                String spotId = widgetSpotStore == null ? null : widgetSpotStore.getString(widgetId, widgetType);
                if (spotId == null) {
                    continue;
                }
                Spot spot = (Spot)spotMap.get(spotId);
                if (spot == null) {
                    continue;
                }
                Observable forecastData = null;
                ForecastModel forecastModel = WidgetHelper.INSTANCE.getWidgetForecastModel(widgetType);
                ForecastSource spotRepository = this$0.getSpotRepository();
                if (spotRepository != null) {
                    forecastData = spotRepository.getForecast(spot, forecastModel);
                }
                Observable sourceObservable = null;
                ApiEndpoint forecastRepository = this$0.getForecastRepository();
                if (forecastRepository != null) {
                    sourceObservable = forecastRepository.getCurrentConditions(spot.getSpotId(), SourceTag.WIDGET);
                }
                if (forecastData == null || sourceObservable == null) {
                    continue;
                }
                // combineLatest emits again whenever either source emits, so one widget can be
                // rendered several times. The merged stream completes only after every forecast
                // and conditions source has completed.
                emptyObservable = Observable.merge(emptyObservable, 
                        Observable.combineLatest(forecastData, sourceObservable,
                                (forecast, conditions) -> combineAlertState(spot, widgetId, alertPayload, spotId,
                                        (ApiResult)forecast, (ApiResult)conditions)));
            }
        }
        return emptyObservable;
    }

    /**
     * Builds a fresh RemoteViews for one widget and hands it to the manager at the end, so every
     * view state must be set on each call rather than carried over from earlier updates. With
     * access it shows the spot name, the alert icon, the current wind direction and speed, and a
     * drawn multi-day preview with tap targets. Without access it hides those views and shows a
     * message whose tap opens the purchase flow for the PLUS product.
     */
    private final void renderWidget(AppWidgetManager manager,
                                    int widgetId,
                                    Spot spot,
                                    ForecastData data,
                                    CurrentConditions conditions,
                                    boolean showPreview,
                                    boolean hasAlert,
                                    ForecastPanelType widgetType) {
        int uiMode = this.context.getResources().getConfiguration().uiMode;
        // Masks the night bits of uiMode (0x30) and checks for night-yes (0x20); in night mode
        // both text colors below become white (-1).
        boolean isDarkMode = (uiMode & 48) == 32;
        RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.widget_wind_preview);
        if (showPreview) {
            // In this method's visibility calls, 8 is GONE, 4 is INVISIBLE and 0 is VISIBLE.
            views.setViewVisibility(R.id.widget_forecast_message_layout, 8);
            String analyticsPanel = widgetType.getLowerCaseName();
            Bundle spotArgs = NavigationActions.spotAction()
                                                  .setSpotId(spot.getSpotId())
                                                  .setSpot(spot)
                                                  .getArguments();
            // Tells the spot screen which panel type the app was opened from.
            spotArgs.putString("app_start", analyticsPanel);
            PendingIntent openSpotPendingIntent = new NavDeepLinkBuilder(this.context)
                    .setGraph(R.navigation.navigation_graph_main)
                    .setDestination(R.id.fragmentSpot)
                    .setArguments(spotArgs)
                    .createPendingIntent();
            views.setOnClickPendingIntent(R.id.widget_forecast_layout, openSpotPendingIntent);
            Pair<Integer, Integer> widgetDimension = WidgetDimensions.INSTANCE.getWidgetDimensions(manager, this.context, widgetId);
            // The reported size is clamped to at least 250 by 40 dp before the margins are
            // removed. A 200 by 110 dp widget gives 234 by 70 dp, while a height of 30 gives 0,
            // and the preview image is then cleared below.
            int widthDp = Math.max(250, ((Number)widgetDimension.getFirst()).intValue()) - 16;
            int heightDp = Math.max(40, ((Number)widgetDimension.getSecond()).intValue()) - 40;
            int widthPx = (int)FormatUtils.INSTANCE.dpToPxInt(widthDp);
            int heightPx = (int)FormatUtils.INSTANCE.dpToPxInt(heightDp);
            int alertImageVisibility = hasAlert ? 0 : 8;
            views.setViewVisibility(R.id.widget_forecast_alert_image_view, alertImageVisibility);
            views.setTextViewText(R.id.widget_forecast_spot_text_view, spot.getName());
            views.setViewVisibility(R.id.widget_forecast_spot_text_view, 0);
            views.setViewVisibility(R.id.widget_forecast_debug_time_view, 8);
            // The arrow and the direction text appear only for a valid direction. The arrow is the
            // icon bitmap rotated by the direction, and it is left out when the drawable is not a
            // bitmap.
            if (Direction.Companion.isValidDirection(conditions.getWeatherData().getWindDirection())) {
                BitmapDrawable bitmapDirectionIcon;
                Drawable directionDrawable = AppCompatResources.getDrawable(this.context, R.drawable.ic_widget_direction_small);
                if (directionDrawable instanceof BitmapDrawable) {
                    bitmapDirectionIcon = (BitmapDrawable)directionDrawable;
                } else {
                    bitmapDirectionIcon = null;
                }
                if (bitmapDirectionIcon != null) {
                    Bitmap bitmap = bitmapDirectionIcon.getBitmap();
                    if (bitmap != null) {
                        views.setImageViewBitmap(R.id.widget_forecast_wind_direction_image_view, 
                                FormatUtils.INSTANCE.rotateBitmap(bitmap, conditions.getWeatherData().getWindDirection()));
                        views.setViewVisibility(R.id.widget_forecast_wind_direction_image_view, 0);
                    }
                }
                ValueFormatter valueFormatter = this.weatherDataFormatter;
                if (valueFormatter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("weatherDataFormatter");
                    valueFormatter = null;
                }
                views.setTextViewText(R.id.widget_forecast_wind_direction_text_view, valueFormatter.formatWindDirection(conditions.getWeatherData().getWindDirection(), 
                        WindDirection.DIRECTION));
                views.setViewVisibility(R.id.widget_forecast_wind_direction_text_view, 0);
            } else {
                views.setViewVisibility(R.id.widget_forecast_wind_direction_image_view, 8);
                views.setViewVisibility(R.id.widget_forecast_wind_direction_text_view, 8);
            }
            // A NaN speed hides the speed text instead of formatting it.
            if (Float.isNaN(conditions.getWeatherData().getWindSpeed())) {
                views.setViewVisibility(R.id.widget_forecast_wind_speed_text_view, 8);
            } else {
                ValueFormatter valueFormatter = this.weatherDataFormatter;
                if (valueFormatter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("weatherDataFormatter");
                    valueFormatter = null;
                }
                views.setTextViewText(R.id.widget_forecast_wind_speed_text_view, valueFormatter.formatWindSpeed(conditions.getWeatherData().getWindSpeed()));
                views.setViewVisibility(R.id.widget_forecast_wind_speed_text_view, 0);
            }
            // Narrow widgets get the smaller logo: a reported width under 296 dp, so widthDp under
            // 280.
            int logoRes = widthDp < 280 ? R.drawable.ic_widget_logo_sail : R.drawable.ic_widget_logo_full;
            Drawable logoDrawable = AppCompatResources.getDrawable(this.context, logoRes);
            BitmapDrawable bitmapLogo = logoDrawable instanceof BitmapDrawable ? (BitmapDrawable)logoDrawable : null;
            if (bitmapLogo != null) {
                Bitmap bitmap = bitmapLogo.getBitmap();
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.widget_forecast_logo_image_view, bitmap);
                }
            }
            // Overrides the visibility set above: at a reported width under 266 dp, so widthDp
            // under 250, all wind readouts are hidden.
            if (widthDp < 250) {
                views.setViewVisibility(R.id.widget_forecast_wind_direction_image_view, 8);
                views.setViewVisibility(R.id.widget_forecast_wind_direction_text_view, 8);
                views.setViewVisibility(R.id.widget_forecast_wind_speed_text_view, 8);
            }
            // Filters the forecast for this panel type in the spot's time zone; if nothing is
            // left, the no-data message is shown instead of the preview.
            ForecastData displayedForecast = WidgetHelper.INSTANCE.filterCompleteDays(data, widgetType, spot.getTimeZone());
            // Stays empty when no bitmap is drawn, which hides every tap target below.
            List pageHours = CollectionsKt.emptyList();
            boolean hasForecastData = displayedForecast.hasForecasts();
            if (hasForecastData) {
                // A zero or negative size cannot back a bitmap, so the preview image is cleared
                // instead.
                if (widthPx <= 0 || heightPx <= 0) {
                    views.setImageViewBitmap(R.id.widget_forecast_wind_preview, null);
                } else {
                    Bitmap previewBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(previewBitmap);
                    WindPreviewRenderer renderer = new WindPreviewRenderer(this.context, spot);
                    renderer.setForecastData(displayedForecast);
                    // A widthDp under 700 shows 7 days and a wider one 10, never more than the ten
                    // tap targets.
                    renderer.setDayCount(widthDp < 700 ? 7 : 10);
                    renderer.setDayDividerColor(ContextCompat.getColor(this.context, R.color.wind_preview_widget_day_divider));
                    renderer.setSecondaryTextColor(isDarkMode ? -1 : ContextCompat.getColor(this.context, 
                            R.color.text_color_light));
                    renderer.setTextColor(isDarkMode ? -1 : ContextCompat.getColor(this.context, 
                            R.color.galtevia_text_color));
                    // Transparent, so the widget layout's own background shows through.
                    renderer.setBackgroundColor(0);
                    renderer.draw(canvas, widthPx, heightPx);
                    // Day-of-year values for the drawn days, in slot order; each one becomes the
                    // first day of a tap target.
                    pageHours = renderer.getForecastIndices();
                    views.setImageViewBitmap(R.id.widget_forecast_wind_preview, previewBitmap);
                }
                // Walks all ten slots. Slot i gets a deep link to the forecast or superforecast
                // page starting on pageHours[i] when that entry exists; otherwise its click is
                // cleared and the slot is hidden. Example: 7 drawn days leave slots 0 to 6 visible
                // and 7 to 9 gone.
                int placeholderCount = placeholderIds.length;
                if (placeholderCount - 1 >= 0) {
                    int i10 = 0;
                    while (true) {
                        int hour = i10;
                        int index = i10 + 1;
                        if (hour < pageHours.size()) {
                            Bundle pageArgs = NavigationActions.spotAction()
                                                                  .setSpotId(spot.getSpotId())
                                                                  .setSpot(spot)
                                                                  .setForecastPage((widgetType == ForecastPanelType.SUPERFORECAST) ? 
                                                                        ForecastPage.SUPERFORECAST : ForecastPage.FORECAST)
                                                                  .setInitialDayOfYear(((Number)pageHours.get(hour)).intValue())
                                                                  .getArguments();
                            pageArgs.putString("app_start", analyticsPanel);
                            PendingIntent pagePendingIntent = new NavDeepLinkBuilder(this.context)
                                    .setGraph(R.navigation.navigation_graph_main)
                                    .setDestination(R.id.fragmentSpot)
                                    .setArguments(pageArgs)
                                    .createPendingIntent();
                            views.setOnClickPendingIntent(placeholderIds[hour], pagePendingIntent);
                            views.setViewVisibility(placeholderIds[hour], 0);
                        } else {
                            views.setOnClickPendingIntent(placeholderIds[hour], null);
                            views.setViewVisibility(placeholderIds[hour], 8);
                        }
                        if (index > placeholderCount - 1) {
                            break;
                        }
                        i10 = index;
                    }
                }
                views.setViewVisibility(R.id.widget_forecast_no_forecast_data_message_text_view, 8);
                views.setViewVisibility(R.id.widget_forecast_wind_preview, 0);
                views.setViewVisibility(R.id.widget_forecast_wind_preview_placeholder_layout, 0);
            } else {
                views.setViewVisibility(R.id.widget_forecast_no_forecast_data_message_text_view, 0);
                views.setViewVisibility(R.id.widget_forecast_wind_preview, 8);
                views.setViewVisibility(R.id.widget_forecast_wind_preview_placeholder_layout, 8);
            }
        } else {
            views.setViewVisibility(R.id.widget_forecast_alert_image_view, 8);
            views.setViewVisibility(R.id.widget_forecast_spot_text_view, 4);
            views.setViewVisibility(R.id.widget_forecast_debug_time_view, 8);
            views.setViewVisibility(R.id.widget_forecast_wind_direction_image_view, 8);
            views.setViewVisibility(R.id.widget_forecast_wind_direction_text_view, 8);
            views.setViewVisibility(R.id.widget_forecast_wind_speed_text_view, 8);
            views.setViewVisibility(R.id.widget_forecast_wind_preview, 8);
            views.setViewVisibility(R.id.widget_forecast_no_forecast_data_message_text_view, 8);
            views.setViewVisibility(R.id.widget_forecast_wind_preview_placeholder_layout, 8);
            views.setOnClickPendingIntent(R.id.widget_forecast_layout, 
                    ActivityBilling.Companion.createPendingIntent(this.context, Product.PLUS));
            views.setViewVisibility(R.id.widget_forecast_message_layout, 0);
            Drawable logoDrawable = AppCompatResources.getDrawable(this.context, R.drawable.ic_widget_logo_full);
            BitmapDrawable bitmapLogo = logoDrawable instanceof BitmapDrawable ? (BitmapDrawable)logoDrawable : null;
            if (bitmapLogo != null) {
                Bitmap bitmap = bitmapLogo.getBitmap();
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.widget_forecast_logo_image_view, bitmap);
                }
            }
        }
        // Replaces the widget's whole view state in one call.
        manager.updateAppWidget(widgetId, views);
    }

    /**
     * Throws an uninitialized-property exception when injection never set the service, and that
     * exception ends the update through onErrorReturn.
     */
    public final AlertConfigService getAlertConfigService() {
        AlertConfigService alertConfigService = this.alertConfigService;
        if (alertConfigService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alertConfigService");
            alertConfigService = null;
        }
        return alertConfigService;
    }

    public final FirebaseEventLogger getAnalytics() {
        return this.analytics;
    }

    public final ApiEndpoint getForecastRepository() {
        return this.forecastRepository;
    }

    public final ForecastSource getSpotRepository() {
        return this.spotRepository;
    }

    public final app.forecast.PreferenceStore getWidgetSpotStore() {
        return this.widgetSpotStore;
    }

    /**
     * Forgets the stored spot for this widget id under both panel types; negative ids are ignored.
     * After this, buildSpotUpdates skips the widget until a spot is stored for it again.
     */
    public final void refreshPreviews(int widgetId) {
        if (widgetId < 0) {
            return;
        }
        app.forecast.PreferenceStore widgetSpotStore = this.widgetSpotStore;
        if (widgetSpotStore != null) {
            widgetSpotStore.remove(widgetId, ForecastPanelType.FORECAST);
        }
        app.forecast.PreferenceStore widgetSpotStore2 = this.widgetSpotStore;
        if (widgetSpotStore2 != null) {
            widgetSpotStore2.remove(widgetId, ForecastPanelType.SUPERFORECAST);
        }
    }

    public final void setAnalytics(FirebaseEventLogger firebaseEventLogger) {
        this.analytics = firebaseEventLogger;
    }

    public final void setEntitlements(AuthorizationService authorizationService) {
        this.entitlements = authorizationService;
    }

    public final void setForecastRepository(ApiEndpoint apiEndpoint) {
        this.forecastRepository = apiEndpoint;
    }

    public final void setSpotRepository(ForecastSource forecastSource) {
        this.spotRepository = forecastSource;
    }

    public final void setSettings(PreferenceStore preferenceStore) {
        this.settings = preferenceStore;
    }

    public final void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }

    public final void setSessionStore(SettingsContract settingsContract) {
        this.sessionStore = settingsContract;
    }

    public final void setWidgetSpotStore(app.forecast.PreferenceStore widgetSpotStore) {
        this.widgetSpotStore = widgetSpotStore;
    }

    /**
     * Runs the update for one panel type. It returns true at once when a dependency is missing,
     * when the type is neither FORECAST nor SUPERFORECAST, or when no widget of that type is
     * placed. Otherwise the returned stream works on backgroundScheduler and renders on the main
     * thread. It emits a single true after all widget streams complete or fail. The stored day of
     * year changes at call time, but the requests start only on subscription.
     */
    public final Observable<Boolean> updateWidgets(ForecastPanelType widgetType, Scheduler backgroundScheduler) {
        Observable authState;
        if (this.widgetSpotStore == null || this.entitlements == null || this.sessionStore == null || this.spotRepository == null || this.forecastRepository == null || this.settings == null || this.analytics == null || this.userSession == null || (widgetType != ForecastPanelType.SUPERFORECAST && widgetType != ForecastPanelType.FORECAST)) {
            Observable observable = Observable.just(Boolean.TRUE);
            return observable;
        }
        Observable source;
        Set set;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
        ComponentName componentName = new ComponentName(this.context, WidgetHelper.INSTANCE.getWidgetProviderClass(widgetType));
        int[] widgets = appWidgetManager.getAppWidgetIds(componentName);
        // Calendar field 6 is DAY_OF_YEAR.
        int todayDay = Calendar.getInstance().get(6);
        PreferenceStore preferenceStore = this.settings;
        // The stored day is read before it is overwritten, and the old value goes to the render
        // step to detect the first run on a new day. Example: with 41 stored and today 42, the
        // store becomes 42 and this run logs; a second run on the same day sees 42 equal to 42 and
        // does not.
        int lastDayOfYear = preferenceStore == null ? todayDay : preferenceStore.getState("WIND_PREVIEW_WIDGET_LAST_DAYOFYEAR");
        if (lastDayOfYear != todayDay) {
            PreferenceStore preferenceStore2 = this.settings;
            if (preferenceStore2 != null) {
                preferenceStore2.setState("WIND_PREVIEW_WIDGET_LAST_DAYOFYEAR", todayDay);
            }
        }
        // The day bookkeeping above has already happened, even when no widget exists.
        if (widgets.length == 0) {
            source = Observable.just(Boolean.TRUE);
            return source;
        }
        UserSession userSession = this.userSession;
        UserId userId = null;
        if (userSession != null) {
            userId = userSession.getUserId();
        }
        if (userId == null) {
            userId = UserId.Companion.getINVALID();
        }
        app.forecast.PreferenceStore widgetSpotStore = this.widgetSpotStore;
        if (widgetSpotStore == null) {
            set = null;
        } else {
            // All spot ids used by widgets of this type, fetched together in one request.
            set = widgetSpotStore.getStringSet(widgetType);
        }
        if (set == null) {
            set = SetsKt.emptySet();
        }
        // A null feature means this type needs no entitlement, and access is assumed.
        AuthorizationService.AuthorizationFeature feature = WidgetHelper.INSTANCE.getWidgetUpdateMode(widgetType);
        if (feature != null) {
            AuthorizationService authorizationService = this.entitlements;
            authState = authorizationService.checkFeature(feature);
            // combineLatest needs both checks to emit once before it yields a value, and it yields
            // again whenever either check changes.
            if (widgetType == ForecastPanelType.FORECAST) {
                AuthorizationService authorizationService1 = this.entitlements;
                // Either authorization is enough for the forecast widget
                authState = Observable.combineLatest(authState, 
                        authorizationService1.checkFeature(AuthorizationService.AuthorizationFeature.PRO_FEATURES),
                        (first, second) -> logicalOrInternal((Boolean)first, (Boolean)second));
            }
        } else {
            authState = Observable.just(Boolean.TRUE);
        }
        SpotService spotService = this.sessionStore;
        int[] widgetArray = widgets;
        Observable spotObservable = spotService.getSpots(set);
        // Only the first authorization answer is used. If none arrives within 10 seconds the
        // stream errors, and the whole update ends in true without rendering the remaining
        // widgets.
        Observable authObservable = authState.timeout(10L, TimeUnit.SECONDS).take(1);
        AlertConfigService alertConfigService = getAlertConfigService();
        // Each combined emission of spots, access and alert configurations starts the per-widget
        // streams. flatMap keeps the earlier ones running, so a new emission of any input adds
        // another round of rendering.
        Observable observeOn = Observable.combineLatest(spotObservable, authObservable, 
                alertConfigService.getAlertConfigs(userId, false, false).toObservable(), 
                (spots, authorized, alertConfigs) -> pairOf((ApiResult)spots, (Boolean)authorized, (ApiResult)alertConfigs))
                .flatMap(tuple -> buildSpotUpdates(widgetArray, this, widgetType, (ForecastMapV2Data)tuple))
                        .subscribeOn(backgroundScheduler)
                        .observeOn(AndroidSchedulers.mainThread());
        // Rendering happens in doOnNext on the main thread. defaultIfEmpty covers the case where
        // no widget produced a tuple, and onErrorReturn makes any failure end in true.
        Observable widgetIds = observeOn;
        // takeLast(1) follows the render step, so every widget's tuple is rendered before the
        // stream completes.
        Observable observeOn2 = widgetIds.doOnNext(state -> updateWidgetInternal(this, appWidgetManager, widgetType,
                        lastDayOfYear, todayDay, (AlertStateTuple)state))
                .takeLast(1)
               .map(state -> alwaysTrueResult((AlertStateTuple)state))
               .defaultIfEmpty(Boolean.TRUE)
                .onErrorReturn(error -> alwaysTrueError((Throwable)error));
        return observeOn2;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
