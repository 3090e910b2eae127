/*
 * Draws the current-conditions home-screen widgets. updateAll loads the saved spots, an
 * authorization flag and the spots' current conditions as Rx streams and combines them into a
 * (spots, authorized, conditions) tuple. onTuple hands such a tuple to updateFromTuple, which
 * indexes both lists by spot id for updateWidgets. updateWidgets walks each placed widget, finds
 * the spot saved for its id and calls updateWidget, which builds a fresh RemoteViews and pushes it
 * to AppWidgetManager. Dependencies arrive through setters during injection in the constructor,
 * and updateWidgets and updateAll skip their work while the dependencies they check are null.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.navigation.NavDeepLinkBuilder;

import app.forecast.SettingsContract;
import app.forecast.AuthorizationService;
import app.forecast.ApiEndpoint;
import app.forecast.FirebaseEventLogger;
import app.forecast.ForecastPanelType;
import app.forecast.PreferenceStore;

import com.galtevia.R;
import com.galtevia.app.GalteviaApplication;
import com.galtevia.billing.ActivityBilling;
import com.galtevia.data.ApiResult;
import com.galtevia.data.CurrentConditions;
import com.galtevia.data.Direction;
import com.galtevia.data.Product;
import com.galtevia.data.Spot;
import com.galtevia.units.WindDirection;
import com.galtevia.widget.CurrentConditionsWidgetProvider;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.api.CurrentConditionsSource;
import app.api.SourceTag;
import app.api.SpotService;
import app.navigation.NavigationActions;
import app.di2.AppInjector;
import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;
import app.dialog.WeatherUnitFormatter;
import common.ForecastMapV2Data;
import app.util.CalendarFields;
import app.util.SunTimes;

import kotlin.Pair;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;

public final class CurrentConditionsWidget {
    public static final Companion Companion = new Companion(null);
    /**
     * Used for strings, colors, resources, the widget manager and deep links; the constructor
     * reads the injector from its getApplicationContext().
     */
    private final Context applicationContext;
    /**
     * Formats wind speed, direction and temperature for every authorized redraw; created in the
     * constructor only when injection supplied preferenceStore.
     */
    private ValueFormatter weatherDataFormatter;
    private app.preferences.PreferenceStore preferenceStore;
    /**
     * Per-widget storage of the spot id chosen for each widget id under
     * ForecastPanelType.CURRENT_CONDITIONS, also read as the whole set of saved spot ids in
     * updateAll.
     */
    private PreferenceStore widgetPreferences;
    /**
     * Used as the SpotService that loads the spots in updateAll.
     */
    private SettingsContract apiEndpoint;
    private FirebaseEventLogger eventLogger;
    private AuthorizationService authorizationService;
    /**
     * Used as the CurrentConditionsSource that streams the conditions list in updateAll.
     */
    private ApiEndpoint currentConditionsProvider;

    public CurrentConditionsWidget(Context applicationContext) {
        this.applicationContext = applicationContext;
        GalteviaApplication.Companion companion = GalteviaApplication.Companion;
        AppInjector injector = companion.getInjector(applicationContext.getApplicationContext());
        if (injector != null) {
            // The formatter is built after injection because it needs preferenceStore, which is
            // null before this call.
            injector.injectCurrentConditionsWidget(this);
            app.preferences.PreferenceStore store = this.preferenceStore;
            if (store != null) {
                this.weatherDataFormatter = new WeatherUnitFormatter(applicationContext, store);
            }
        } else {
            // Without an injector every dependency stays null, so updateWidgets draws nothing and
            // updateAll only emits TRUE.
            this.preferenceStore = null;
            this.widgetPreferences = null;
            this.apiEndpoint = null;
            this.eventLogger = null;
            this.authorizationService = null;
            this.currentConditionsProvider = null;
        }
    }

    /**
     * Static bridges like this one expose private logic to separate function objects; this one
     * builds the tuple in the order updateFromTuple reads as A, B and C.
     */
    public static ForecastMapV2Data createTuple(ApiResult spots, Boolean authorized, ApiResult conditions) {
        return buildTuple(spots, authorized, conditions);
    }

    /**
     * Turns any error into TRUE, ignoring the throwable.
     */
    public static Boolean errorResult(Throwable error) {
        return mapErrorToTrue(error);
    }

    /**
     * Unboxes the value, so a null input throws; TrueFilter calls this to end the authorization
     * stream.
     */
    public static boolean isTrue(Boolean value) {
        return checkTrue(value);
    }

    /**
     * Passes the tuple to the given widget's updateFromTuple, which redraws its widgets.
     */
    public static void onTuple(CurrentConditionsWidget widget, ForecastMapV2Data tuple) {
        handleTuple(widget, tuple);
    }

    /**
     * Two-result merge; see mergeConditionResults.
     */
    public static ApiResult mergeConditions(ApiResult previous, ApiResult next) {
        return mergeConditionResults(previous, next);
    }

    /**
     * Ignores the tuple and yields TRUE.
     */
    public static Boolean tupleResult(ForecastMapV2Data tuple) {
        return mapTupleToTrue(tuple);
    }

    // Shrinks the text size until wind speed and temperature fit next to each other
    private final int calculateTextSize(String windSpeedText, String temperatureText, int widgetWidth, int widgetHeight,
            int minTextSize) {
        int textSize;
        // Start size by widget height: below 50 the minimum, 50 to 59 gives 18, 60 to 79 gives 20,
        // 80 and up gives 22; starting at or below the minimum, the loop ends at once.
        if (widgetHeight >= 50) {
            textSize = 18;
        } else {
            textSize = minTextSize;
        }
        if (widgetHeight >= 60) {
            textSize = 20;
        }
        if (widgetHeight >= 80) {
            textSize = 22;
        }
        int neededWidth = measureTextWidth(windSpeedText, textSize) + measureTextWidth(temperatureText, textSize);
        while (true) {
            // Each pass adds a fixed margin of 70 to the summed widths and shrinks by 2 until it
            // fits or the minimum is reached; e.g. width 150, minimum 12, start 20, texts
            // measuring 90, 81 and 72 at sizes 20, 18 and 16 give 160, 151 and 142, so 16 is
            // returned.
            neededWidth += 70;
            if (neededWidth <= widgetWidth || textSize <= minTextSize) {
                break;
            }
            textSize -= 2;
            neededWidth = measureTextWidth(windSpeedText, textSize) + measureTextWidth(temperatureText, textSize);
        }
        // The logged width includes the 70 margin.
        timber.log.Timber.d("calculateTextSize: neededwidth: %d widgetwidth: %d textsize: %d", neededWidth, widgetWidth, textSize);
        return textSize;
    }

    /**
     * Measures the tight glyph bounds of the text in the condensed typeface at textSize converted
     * by dpToPx, and returns the width converted back with pxToDp; null text measures 0.
     */
    private final int measureTextWidth(String text, int textSize) {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        int width = 0;
        if (text != null) {
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            paint.setTypeface(formatUtils.getCondensedTypeface());
            paint.setTextSize(formatUtils.dpToPx(textSize));
            paint.getTextBounds(text, 0, text.length(), bounds);
            width = formatUtils.pxToDp(bounds.width());
        }
        return width;
    }

    /**
     * Fills the update-time line: while updating, the progress view takes its place; otherwise it
     * shows a label and time, or stays blank when the time isn't from the API.
     */
    private final void showUpdateTime(CurrentConditions conditions, TimeZone timeZone, RemoteViews views, int textColor) {
        if (conditions.isUpdating()) {
            // Visibility values follow View: 0 is VISIBLE, 4 INVISIBLE and still taking space, 8
            // GONE.
            views.setViewVisibility(R.id.widget_cc_update, 4);
            views.setViewVisibility(R.id.widget_cc_progress, 0);
        } else {
            if (conditions.getApiTimeData().isFromApi()) {
                String label;
                // A report gives the measured-at label, anything else the from-forecast label.
                if (conditions.isFromReport()) {
                    label = this.applicationContext.getString(R.string.widget_measured_at);
                } else {
                    label = this.applicationContext.getString(R.string.widget_from_forecast);
                }

                // The device's time format, set to the spot's time zone so the reading time is
                // shown as local time at the spot.
                DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(this.applicationContext);
                timeFormat.setTimeZone(timeZone);
                android.text.format.DateFormat.getTimeFormat(this.applicationContext);
                long dateUTC = conditions.getWeatherData().getDateUTC();
                views.setTextViewText(R.id.widget_cc_update, label + " " + timeFormat.format(Long.valueOf(dateUTC)));
                // An expired reading switches only this line to a fixed color; textColor is a
                // local copy, so the caller's color is unchanged.
                if (conditions.isExpired()) {
                    textColor = -65536;
                }

                views.setTextColor(R.id.widget_cc_update, textColor);
                views.setViewVisibility(R.id.widget_cc_update, 0);
            } else {
                views.setViewVisibility(R.id.widget_cc_update, 4);
            }

            // The progress view is hidden in every non-updating case.
            views.setViewVisibility(R.id.widget_cc_progress, 8);
        }
    }

    private static final void handleTuple(CurrentConditionsWidget widget, ForecastMapV2Data tuple) {
        widget.updateFromTuple(tuple);
    }

    private final void updateFromTuple(
            ForecastMapV2Data<ApiResult<Collection<Spot>>, Boolean, ApiResult<Collection<CurrentConditions>>> tuple) {
        // Spots and conditions are indexed by spot id; on a duplicate id the later entry wins, and
        // null data leaves its map empty, so updateWidgets skips those widgets or falls back to
        // empty conditions.
        Map<String, Spot> spotsById = new HashMap<>();
        Map<String, CurrentConditions> conditionsBySpot = new HashMap<>();
        Collection<Spot> spots = tuple.getA().getData();
        Collection<CurrentConditions> conditionsList = tuple.getC().getData();
        if (spots != null) {
            for (Spot spot : spots) {
                spotsById.put(spot.getSpotId(), spot);
            }
        }

        if (conditionsList != null) {
            for (CurrentConditions conditions : conditionsList) {
                conditionsBySpot.put(conditions.getSpotId(), conditions);
            }
        }

        // B is unboxed, so the authorization flag must be non-null.
        this.updateWidgets(conditionsBySpot, spotsById, tuple.getB().booleanValue());
    }

    private static final boolean checkTrue(Boolean value) {
        return value;
    }

    private static final ForecastMapV2Data buildTuple(ApiResult spots, Boolean authorized, ApiResult conditions) {
        return new ForecastMapV2Data<>(spots, authorized, conditions);
    }

    private static final Boolean mapTupleToTrue(ForecastMapV2Data tuple) {
        return Boolean.TRUE;
    }

    // Newer conditions replace older ones of the same spot
    private static final ApiResult mergeConditionResults(ApiResult previous, ApiResult next) {
        Collection previousData = (Collection) previous.component2();
        // Without previous data the next result is returned unchanged.
        if (previousData != null) {
            Set merged = new HashSet<>(previousData);
            Collection nextData = (Collection) next.getData();
            if (nextData != null) {
                for (CurrentConditions conditions : (Collection<CurrentConditions>) nextData) {
                    // HashSet.add keeps an existing equal element, so the old one is removed first
                    // to let the new instance take its place; what counts as equal is up to
                    // CurrentConditions.equals.
                    merged.remove(conditions);
                    merged.add(conditions);
                }
            }

            ApiResult.Companion companion = ApiResult.Companion;
            // ApiResult.from builds the result from next with the merged set as its data.
            return companion.from(next, merged);
        }
        return next;
    }

    private static final Boolean mapErrorToTrue(Throwable error) {
        return Boolean.TRUE;
    }

    private final void updateWidget(AppWidgetManager appWidgetManager, int widgetId, Spot spot,
            CurrentConditions conditions, boolean authorized) {
        // The RemoteViews starts from the layout every time, so any view not set here keeps its
        // layout default.
        RemoteViews views = new RemoteViews(this.applicationContext.getPackageName(), R.layout.widget_current_conditions);
        int textColor = ContextCompat.getColor(this.applicationContext, R.color.galtevia_text_color);
        WidgetDimensions widgetDimensions = WidgetDimensions.INSTANCE;
        Pair<Integer, Integer> dimensions = widgetDimensions.getWidgetDimensions(appWidgetManager, this.applicationContext,
                widgetId);
        int width = ((Number) dimensions.getFirst()).intValue();
        int height = ((Number) dimensions.getSecond()).intValue();
        int columns = ((Number) widgetDimensions.getWidgetSize(appWidgetManager, this.applicationContext, widgetId).getFirst())
                .intValue();
        boolean small;
        // Heights up to 80 are small; compact covers small widgets and those at most 2 columns
        // wide. E.g. height 100 with 3 columns is neither (spot text 14, minimum 20, scale 1.0,
        // padding 8), height 70 is both (10, 12, 0.6, padding 4).
        if (height <= 80) {
            small = true;
        } else {
            small = false;
        }

        boolean compact;
        if (!small && columns > 2) {
            compact = false;
        } else {
            compact = true;
        }

        if (authorized) {
            float spotTextSize;
            if (small) {
                spotTextSize = 10.0F;
            } else {
                spotTextSize = 14.0F;
            }

            float minTextSize;
            if (compact) {
                minTextSize = 12.0F;
            } else {
                minTextSize = 20.0F;
            }

            float imageScale;
            if (compact) {
                imageScale = 0.6F;
            } else {
                imageScale = 1.0F;
            }

            // Texts are formatted first because calculateTextSize fits their combined width; speed
            // and temperature then share one size.
            String windSpeedText = this.weatherDataFormatter.formatWindSpeed(conditions.getWeatherData().getWindSpeed());
            String temperatureText = this.weatherDataFormatter
                    .formatTemperatureWithUnit(conditions.getWeatherData().getAirTemperature());
            int textSize = this.calculateTextSize(windSpeedText, temperatureText, width, height, (int) minTextSize);
            FormatUtils formatUtils = FormatUtils.INSTANCE;
            // When FormatUtils.isOutOfBounds holds for the wind speed, darkBackground switches the
            // text color, arrow drawable and logo level; the same speed also picks the background
            // below.
            boolean darkBackground = formatUtils.isOutOfBounds(conditions.getWeatherData().getWindSpeed());
            if (darkBackground) {
                textColor = -1;
            }

            // A tap opens fragmentSpot in the main navigation graph with this spot and an
            // app_start argument naming the current-conditions panel.
            Bundle arguments = NavigationActions.spotAction().setSpotId(spot.getSpotId())
                    .setSpot(spot).getArguments();
            arguments.putString("app_start", ForecastPanelType.CURRENT_CONDITIONS.getLowerCaseName());
            PendingIntent pendingIntent = new NavDeepLinkBuilder(this.applicationContext)
                    .setGraph(R.navigation.navigation_graph_main).setDestination(R.id.fragmentSpot).setArguments(arguments).createPendingIntent();
            views.setOnClickPendingIntent(R.id.widget_cc_layout, pendingIntent);
            views.setTextViewText(R.id.widget_cc_spot_text_view, spot.getName());
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so text sizes are in dp.
            views.setTextViewTextSize(R.id.widget_cc_spot_text_view, 1, spotTextSize);
            views.setTextColor(R.id.widget_cc_spot_text_view, textColor);
            views.setViewVisibility(R.id.widget_cc_spot_text_view, 0);
            // An invalid direction hides both the arrow and its text.
            if (Direction.Companion.isValidDirection(conditions.getWeatherData().getWindDirection())) {
                Drawable arrow;
                if (darkBackground) {
                    arrow = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.applicationContext, R.drawable.ic_arrow_stroke_white);
                } else {
                    arrow = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.applicationContext, R.drawable.ic_arrow_stroke_dark);
                }

                BitmapDrawable bitmapDrawable;
                // Only a BitmapDrawable is scaled and rotated here; any other drawable leaves the
                // arrow view as the layout has it.
                if (arrow instanceof BitmapDrawable) {
                    bitmapDrawable = (BitmapDrawable) arrow;
                } else {
                    bitmapDrawable = null;
                }

                if (bitmapDrawable != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null) {
                        // Scales by imageScale, e.g. a 40-pixel arrow becomes 24 in compact mode,
                        // then rotateBitmap turns it by the wind direction.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * imageScale),
                                (int) (bitmap.getHeight() * imageScale), false);
                        views.setImageViewBitmap(R.id.widget_cc_wind_direction_image_view,
                                formatUtils.rotateBitmap(scaledBitmap, conditions.getWeatherData().getWindDirection()));
                        views.setViewVisibility(R.id.widget_cc_wind_direction_image_view, 0);
                    }
                }

                // Direction text in degrees; compact mode hides it again further down.
                views.setTextViewText(R.id.widget_cc_wind_direction_text_view, this.weatherDataFormatter
                        .formatWindDirection(conditions.getWeatherData().getWindDirection(), WindDirection.DEGREES));
                views.setTextColor(R.id.widget_cc_wind_direction_text_view, textColor);
                views.setViewVisibility(R.id.widget_cc_wind_direction_text_view, 0);
            } else {
                views.setViewVisibility(R.id.widget_cc_wind_direction_image_view, 8);
                views.setViewVisibility(R.id.widget_cc_wind_direction_text_view, 8);
            }

            // A NaN wind speed hides both speed and gusts.
            if (Float.isNaN(conditions.getWeatherData().getWindSpeed())) {
                views.setViewVisibility(R.id.widget_cc_wind_speed_text_view, 8);
                views.setViewVisibility(R.id.widget_cc_wind_gusts_text_view, 8);
            } else {
                views.setTextViewText(R.id.widget_cc_wind_speed_text_view, windSpeedText);
                views.setTextViewTextSize(R.id.widget_cc_wind_speed_text_view, 1, (float) textSize);
                views.setTextColor(R.id.widget_cc_wind_speed_text_view, textColor);
                views.setViewVisibility(R.id.widget_cc_wind_speed_text_view, 0);
                // Gusts show only when known and above the wind speed, e.g. 18 over 12; otherwise
                // the view goes INVISIBLE and keeps its space.
                if (!Float.isNaN(conditions.getWeatherData().getGustsSpeed())
                        && conditions.getWeatherData().getGustsSpeed() > conditions.getWeatherData().getWindSpeed()) {
                    Resources resources = this.applicationContext.getResources();
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = this.weatherDataFormatter.formatWindSpeed(conditions.getWeatherData().getGustsSpeed());
                    views.setTextViewText(R.id.widget_cc_wind_gusts_text_view,
                            resources.getString(R.string.forecast_gusts_max_template, formatArgs));
                    views.setTextColor(R.id.widget_cc_wind_gusts_text_view, textColor);
                    views.setViewVisibility(R.id.widget_cc_wind_gusts_text_view, 0);
                } else {
                    views.setViewVisibility(R.id.widget_cc_wind_gusts_text_view, 4);
                }
            }

            // The cloud icon level depends on cloud cover, daytime at the spot and darkBackground;
            // level 0 hides the icon.
            int cloudLevel = formatUtils.getWindIconIndex(conditions.getWeatherData().getCloudCover(),
                    Companion.isDaytime(CurrentConditionsWidget.Companion, spot, conditions), darkBackground);
            views.setInt(R.id.widget_cc_cloud_image_view, "setImageLevel", cloudLevel);
            views.setViewVisibility(R.id.widget_cc_cloud_image_view, cloudLevel != 0 ? 0 : 8);
            int precipitationLevel = formatUtils.getWaveIconIndexShifted(conditions.getWeatherData().getPrecipitation(),
                    conditions.getWeatherData().getPrecipitationType(), darkBackground);
            // Precipitation shows only when cloud cover isn't -1 and the shifted index is not
            // negative.
            if (conditions.getWeatherData().getCloudCover() != -1 && precipitationLevel >= 0) {
                views.setInt(R.id.widget_cc_precipitation_image_view, "setImageLevel", precipitationLevel);
                views.setViewVisibility(R.id.widget_cc_precipitation_image_view, 0);
            } else {
                views.setViewVisibility(R.id.widget_cc_precipitation_image_view, 8);
            }

            if (!Float.isNaN(conditions.getWeatherData().getAirTemperature())) {
                views.setTextViewText(R.id.widget_cc_temperature_text_view, temperatureText);
                views.setTextViewTextSize(R.id.widget_cc_temperature_text_view, 1, (float) textSize);
                views.setTextColor(R.id.widget_cc_temperature_text_view, textColor);
                views.setViewVisibility(R.id.widget_cc_temperature_text_view, 0);
            } else {
                views.setViewVisibility(R.id.widget_cc_temperature_text_view, 8);
            }

            // The update line gets the possibly switched text color and the spot's time zone.
            this.showUpdateTime(conditions, spot.getTimeZone(), views, textColor);
            views.setInt(R.id.widget_cc_logo, "setImageLevel", darkBackground ? 1 : 0);
            // Runs after the branches above so it overrides the direction text and gusts
            // visibility they set.
            if (compact) {
                views.setViewVisibility(R.id.widget_cc_wind_direction_text_view, 8);
                views.setViewVisibility(R.id.widget_cc_wind_gusts_text_view, 8);
            }
        } else {
            // Without authorization every data view is hidden and a tap opens billing for
            // Product.PLUS; conditions are not read in this branch.
            views.setViewVisibility(R.id.widget_cc_progress, 8);
            views.setViewVisibility(R.id.widget_cc_spot_text_view, 8);
            views.setViewVisibility(R.id.widget_cc_wind_direction_image_view, 8);
            views.setViewVisibility(R.id.widget_cc_wind_direction_text_view, 8);
            views.setViewVisibility(R.id.widget_cc_wind_speed_text_view, 8);
            views.setViewVisibility(R.id.widget_cc_wind_gusts_text_view, 8);
            views.setViewVisibility(R.id.widget_cc_cloud_image_view, 8);
            views.setViewVisibility(R.id.widget_cc_precipitation_image_view, 8);
            views.setViewVisibility(R.id.widget_cc_temperature_text_view, 8);
            views.setViewVisibility(R.id.widget_cc_update, 4);
            PendingIntent billingIntent = ActivityBilling.Companion.createPendingIntent(this.applicationContext,
                    Product.PLUS);
            views.setOnClickPendingIntent(R.id.widget_cc_layout, billingIntent);
            views.setInt(R.id.widget_cc_logo, "setImageLevel", 0);
        }

        FormatUtils formatUtils = FormatUtils.INSTANCE;
        int padding = (int) formatUtils.dpToPx(compact ? 4 : 8);
        // Background follows the wind speed when authorized, NaN otherwise; padding is 4 dp when
        // compact, else 8.
        views.setInt(R.id.widget_cc_layout, "setBackgroundResource",
                formatUtils.getWidgetBackground(authorized ? conditions.getWeatherData().getWindSpeed() : Float.NaN));
        views.setViewPadding(R.id.widget_cc_layout, padding, padding, padding, padding);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private final void updateWidgets(Map<String, CurrentConditions> conditionsBySpot, Map<String, Spot> spotsById,
            boolean authorized) {
        // With widgetPreferences, eventLogger or preferenceStore null, nothing is drawn; otherwise
        // every placed widget whose saved spot is in spotsById is redrawn and the rest are left as
        // they are.
        if (this.widgetPreferences != null && this.eventLogger != null && this.preferenceStore != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.applicationContext);
            int[] widgetIds = appWidgetManager
                    .getAppWidgetIds(new ComponentName(this.applicationContext, CurrentConditionsWidgetProvider.class));
            // Calendar field 6 is DAY_OF_YEAR; comparing it with the stored day detects the first
            // update on a new day.
            int dayOfYear = Calendar.getInstance().get(6);
            app.preferences.PreferenceStore store = this.preferenceStore;
            int lastDayOfYear;
            if (store == null) {
                lastDayOfYear = dayOfYear;
            } else {
                lastDayOfYear = store.getState("CC_WIDGET_LAST_DAYOFYEAR");
            }

            // The stored day is updated before the loop while lastDayOfYear keeps the old value,
            // so each widget drawn in this pass logs once.
            if (lastDayOfYear != dayOfYear) {
                app.preferences.PreferenceStore currentStore = this.preferenceStore;
                if (currentStore != null) {
                    currentStore.setState("CC_WIDGET_LAST_DAYOFYEAR", dayOfYear);
                }
            }

            for (int index = 0, count = widgetIds.length; index < count; ++index) {
                int widgetId = widgetIds[index];
                PreferenceStore spotPreferences = this.widgetPreferences;
                String spotId;
                if (spotPreferences == null) {
                    spotId = null;
                } else {
                    // Spot id saved for this widget id, or null when none is saved.
                    spotId = spotPreferences.getString(widgetId, ForecastPanelType.CURRENT_CONDITIONS);
                }

                if (spotId != null) {
                    Spot spot = spotsById.get(spotId);
                    if (spot != null) {
                        // Logged only on the first update of a new day
                        if (lastDayOfYear != dayOfYear) {
                            FirebaseEventLogger logger = this.eventLogger;
                            if (logger != null) {
                                logger.setUserId("widget_update_" + ForecastPanelType.CURRENT_CONDITIONS.getLowerCaseName());
                            }
                        }

                        CurrentConditions conditions = conditionsBySpot.get(spot.getSpotId());
                        // A spot without conditions gets an empty CurrentConditions for its id, so
                        // its widget is still drawn.
                        if (conditions == null) {
                            conditions = new CurrentConditions(spot.getSpotId());
                        }

                        this.updateWidget(appWidgetManager, widgetId, spot, conditions, authorized);
                    }
                }
            }
        }
    }

    public final void deleteWidget(int widgetId) {
        // Negative ids are ignored; otherwise the spot id saved for this widget id is removed.
        if (widgetId >= 0) {
            PreferenceStore spotPreferences = this.widgetPreferences;
            if (spotPreferences != null) {
                spotPreferences.remove(widgetId, ForecastPanelType.CURRENT_CONDITIONS);
            }
        }
    }

    /**
     * Setters are how injection fills the dependencies; WidgetBinder calls each one.
     */
    public final void setEventLogger(FirebaseEventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    public final void setAuthorizationService(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    public final void setCurrentConditionsProvider(ApiEndpoint currentConditionsProvider) {
        this.currentConditionsProvider = currentConditionsProvider;
    }

    public final void setPreferenceStore(app.preferences.PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public final void setApiEndpoint(SettingsContract apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
    }

    public final void setWidgetPreferences(PreferenceStore widgetPreferences) {
        this.widgetPreferences = widgetPreferences;
    }

    /**
     * Emits Boolean results of a full update; TRUE straight away when a dependency is missing or
     * no spot ids are saved.
     */
    public final Observable<Boolean> updateAll(Scheduler backgroundScheduler) {
        PreferenceStore spotPreferences = this.widgetPreferences;
        if (spotPreferences != null && this.authorizationService != null && this.apiEndpoint != null
                && this.currentConditionsProvider != null) {
            Collection spotIds;
            if (spotPreferences == null) {
                spotIds = null;
            } else {
                spotIds = spotPreferences.getStringSet(ForecastPanelType.CURRENT_CONDITIONS);
            }

            if (spotIds == null) {
                // A null set counts as empty.
                spotIds = kotlin.collections.CollectionsKt.emptyList();
            }

            Observable result;
            if (spotIds.isEmpty()) {
                result = Observable.just(Boolean.TRUE);
            } else {
                AuthorizationService.AuthorizationFeature feature = WidgetHelper.INSTANCE
                        .getWidgetUpdateMode(ForecastPanelType.CURRENT_CONDITIONS);
                Observable authorization;
                if (feature != null) {
                    AuthorizationService authorizer = this.authorizationService;
                    authorization = authorizer.checkFeature(feature);
                } else {
                    authorization = Observable.just(Boolean.TRUE);
                }

                SpotService spotService = this.apiEndpoint;
                // Only the last spots result is kept, so combineLatest cannot emit before spot
                // loading completes.
                Observable spots = spotService.getSpots(spotIds).takeLast(1);
                // Authorization is cut off after 10 seconds and ends right after the first TRUE,
                // which takeUntil still emits.
                Observable authorized = authorization.take(10L, TimeUnit.SECONDS).takeUntil(TrueFilter.INSTANCE);
                CurrentConditionsSource conditionsSource = this.currentConditionsProvider;
                // combineLatest emits a tuple once all three have emitted and again on each new
                // value, with conditions results accumulated by scan. Work starts on
                // backgroundScheduler and doOnNext onward runs on the main thread. Only the last
                // tuple is mapped to the result; an empty stream yields TRUE and errors are mapped
                // by ApiErrorMapper.
                result = Observable.combineLatest(spots, authorized,
                        conditionsSource.getCurrentConditionsList(spotIds, SourceTag.WIDGET)
                                .scan(ApiResultPairCombiner.INSTANCE),
                        ApiResultTripleCombiner.INSTANCE).subscribeOn(backgroundScheduler).observeOn(app.scheduling.AndroidSchedulers.mainThread())
                        .doOnNext(new ForecastLoadConsumer(this)).takeLast(1).map(ForecastResultMapper.INSTANCE).defaultIfEmpty(Boolean.TRUE)
                        .onErrorReturn(ApiErrorMapper.INSTANCE);
            }

            return result;
        }

        return Observable.just(Boolean.TRUE);
    }

    /**
     * Holds the daytime check; the marker constructor only delegates to the private one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static bridge calling calculateDaytime on the given companion.
         */
        public static final boolean isDaytime(Companion companion, Spot spot, CurrentConditions conditions) {
            return companion.calculateDaytime(spot, conditions);
        }

        private final boolean calculateDaytime(Spot spot, CurrentConditions conditions) {
            CalendarFields calendarFields = new CalendarFields(spot.getTimeZone());
            // The local hour at the spot plus minutes as a fraction, e.g. 14:30 becomes 14.5, is
            // checked by SunTimes built for the spot's position, the conditions' time and the
            // spot's zone.
            return new SunTimes(spot.getPosition(), conditions.getWeatherData().getDateUTC(), spot.getTimeZone())
                    .isDaytime(calendarFields.getHourOfDay(conditions.getWeatherData().getDateUTC())
                            + calendarFields.getMinuteOfHour(conditions.getWeatherData().getDateUTC()) / 60.0);
        }
    }
}
