/*
 * Binds the spot metadata panel: sunrise and sunset for the current time, elevation, local time
 * with its UTC offset, coordinates, and the nearby and open-map buttons. Each view is looked up in
 * the passed layout and skipped when absent, so layouts that contain only some of the fields still
 * work. A click on the open-map button goes through IntentClickListener to scheduleIntent, which
 * posts a ViewIntentRunnable on the view. That runnable calls runIntent to start the activity. The
 * nearby button's SpotClickListener calls openNearby in the same way, and each of these static
 * methods forwards to a private helper.
 */
package app.spotdetail;

import app.dialog.FormatUtils;
import app.dialog.ValueFormatter;

import app.main.callbacks.NavigationHelper;

import app.math.CoordinateUtil;

import app.util.SunTimes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.data.Position;
import com.galtevia.data.Spot;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

public final class SpotMetaBinder {
    public static final SpotMetaBinder instance = new SpotMetaBinder();

    private SpotMetaBinder() {
    }

    public static void scheduleIntent(Intent intent, View view) {
        postIntent(intent, view);
    }

    public static void runIntent(View view, Intent intent) {
        startActivityFor(view, intent);
    }

    public static void openNearby(Spot spot, View view) {
        navigateToNearby(spot, view);
    }

    private final String formatLocalTime(TimeZone timeZone, long timeMillis) {
        // Formats the time in the spot's time zone and appends FormatUtils' offset text in
        // parentheses, giving a string shaped like "time (offset)".
        DateFormat timeInstance = SimpleDateFormat.getTimeInstance(3);
        timeInstance.setTimeZone(timeZone);
        Locale locale = Locale.getDefault();
        Object[] formatArgs = {timeInstance.format(Long.valueOf(timeMillis)), FormatUtils.INSTANCE.formatUtcOffset(timeMillis, timeZone)};
        String localTime = String.format(locale, "%s (%s)", Arrays.copyOf(formatArgs, formatArgs.length));
        return localTime;
    }

    private static void navigateToNearby(Spot spot, View view) {
        NavigationHelper.INSTANCE.openSearchFromView(view, spot);
    }

    private static void postIntent(Intent intent, View view) {
        // The start is deferred by 300 ms through the view's message queue instead of running
        // inside the click handler. The runnable keeps the view and intent it was given.
        view.postDelayed(new ViewIntentRunnable(view, intent), 300);
    }

    private static void startActivityFor(View view, Intent intent) {
        // When no installed app handles the intent, ActivityNotFoundException is caught and the
        // click has no effect.
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public final void bindSpotMeta(View spotMetaLayout, Spot spot, ValueFormatter weatherDataFormatter) {
        TimeZone timeZone = spot.getTimeZone();
        // A single timestamp feeds both SunTimes and the local-time text, so the two stay
        // consistent.
        long currentTimeMillis = System.currentTimeMillis();
        SunTimes sunTimes = new SunTimes(spot.getPosition(), currentTimeMillis, timeZone);
        TextView sunriseView = (TextView) spotMetaLayout.findViewById(R.id.textview_spotmeta_sunrise_date);
        boolean showOpenMap = true;
        if (sunriseView != null) {
            double sunriseHour = sunTimes.getSunriseHour();
            // A NaN hour means SunTimes gives no sunrise time. The text then falls back to the
            // polar-day string, else the polar-night string, else empty. The sunset block below
            // follows the same rule.
            if (!Double.isNaN(sunriseHour)) {
                FormatUtils formatUtils = FormatUtils.INSTANCE;
                Context context = spotMetaLayout.getContext();
                sunriseView.setText(formatUtils.formatTime(context, sunriseHour));
            } else {
                sunriseView.setText(sunTimes.isPolarDay() ? spotMetaLayout.getContext().getString(R.string.generic_polar_day) : sunTimes.isPolarNight() ? spotMetaLayout.getContext().getString(R.string.generic_polar_night) : "");
            }
        }
        TextView sunsetView = (TextView) spotMetaLayout.findViewById(R.id.textview_spotmeta_sunset_date);
        if (sunsetView != null) {
            double sunsetHour = sunTimes.getSunsetHour();
            String sunsetText = "";
            if (!Double.isNaN(sunsetHour)) {
                FormatUtils formatUtils = FormatUtils.INSTANCE;
                Context context = spotMetaLayout.getContext();
                sunsetView.setText(formatUtils.formatTime(context, sunsetHour));
            } else {
                if (sunTimes.isPolarDay()) {
                    sunsetText = spotMetaLayout.getContext().getString(R.string.generic_polar_day);
                } else if (sunTimes.isPolarNight()) {
                    sunsetText = spotMetaLayout.getContext().getString(R.string.generic_polar_night);
                }
                sunsetView.setText(sunsetText);
            }
        }
        TextView elevationView = (TextView) spotMetaLayout.findViewById(R.id.textview_spotmeta_elevation_value);
        if (elevationView != null) {
            // The raw elevation is normalized by CoordinateUtil before it is formatted.
            elevationView.setText(weatherDataFormatter.formatElevation(CoordinateUtil.normalizeElevation(spot.getElevation())));
        }
        TextView localTimeView = (TextView) spotMetaLayout.findViewById(R.id.textview_spotmeta_localtime_value);
        if (localTimeView != null) {
            localTimeView.setText(formatLocalTime(timeZone, currentTimeMillis));
        }
        TextView latitudeView = (TextView) spotMetaLayout.findViewById(R.id.textview_spotmeta_latitude_value);
        // Coordinates use the default locale, so the decimal separator follows it: latitude
        // 47.123456 shows as 47.1235 or 47,1235. A missing position leaves the existing text
        // unchanged.
        if (!(latitudeView == null || spot.getPosition() == null)) {
            Locale locale = Locale.getDefault();
            Object[] latitudeArgs = new Object[1];
            Position position = spot.getPosition();
            latitudeArgs[0] = Double.valueOf(position.getLatitude());
            String latitudeText = String.format(locale, "%.4f", Arrays.copyOf(latitudeArgs, latitudeArgs.length));
            latitudeView.setText(latitudeText);
        }
        TextView longitudeView = (TextView) spotMetaLayout.findViewById(R.id.textview_spotmeta_longitude_value);
        if (!(longitudeView == null || spot.getPosition() == null)) {
            Locale locale = Locale.getDefault();
            Object[] longitudeArgs = new Object[1];
            Position position = spot.getPosition();
            longitudeArgs[0] = Double.valueOf(position.getLongitude());
            String longitudeText = String.format(locale, "%.4f", Arrays.copyOf(longitudeArgs, longitudeArgs.length));
            longitudeView.setText(longitudeText);
        }
        Button nearbyButton = (Button) spotMetaLayout.findViewById(R.id.button_spotmeta_nearby);
        if (nearbyButton != null) {
            nearbyButton.setOnClickListener(new SpotClickListener(spot));
        }
        Button openMapButton = (Button) spotMetaLayout.findViewById(R.id.button_spotmeta_openmap);
        // A missing button or a missing position means no listener is set, so the button keeps
        // whatever listener it had before.
        if (openMapButton == null || spot.getPosition() == null) {
            showOpenMap = false;
        }
        if (showOpenMap) {
            // Locale.US forces a dot as the decimal separator, which the geo URI needs. Example:
            // position 47.5, 8.25 with the name "My Spot" gives
            // geo:47.5000,8.2500?q=47.5000,8.2500(My%20Spot), because Uri.encode percent-encodes
            // the space in the name.
            Locale locale = Locale.US;
            Object[] geoArgs = new Object[5];
            Position latitudePosition = spot.getPosition();
            geoArgs[0] = Double.valueOf(latitudePosition.getLatitude());
            Position longitudePosition = spot.getPosition();
            geoArgs[1] = Double.valueOf(longitudePosition.getLongitude());
            Position queryLatitudePosition = spot.getPosition();
            geoArgs[2] = Double.valueOf(queryLatitudePosition.getLatitude());
            Position queryLongitudePosition = spot.getPosition();
            geoArgs[3] = Double.valueOf(queryLongitudePosition.getLongitude());
            geoArgs[4] = Uri.encode(spot.getName());
            String geoUri = String.format(locale, "geo:%.4f,%.4f?q=%.4f,%.4f(%s)", Arrays.copyOf(geoArgs, geoArgs.length));
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(geoUri));
            openMapButton.setOnClickListener(new IntentClickListener(intent));
        }
    }
}
