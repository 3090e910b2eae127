/*
 * Sends events and user properties to Firebase Analytics and keeps collection in step with the
 * analytics preference. The constructor applies the stored setting and registers a listener on the
 * default SharedPreferences. A later change to "preference_key_analytics_enabled" then toggles
 * collection. trackEvent sets a user property, while setUserId and sendFirebaseEvent2 log events.
 * Event names and string parameters are lowercased with Locale.US before logging.
 */
package app.forecast;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.Spot;

import java.util.Locale;

import app.logging.ErrorLogger;
import app.preferences.PreferenceStore;
import app.util.StringUtils;

public final class FirebaseAnalyticsTracker implements FirebaseEventLogger {
   private final Context applicationContext;
   /**
    * Held in a field because SharedPreferences keeps its change listeners only weakly. Without
    * this reference the listener could be garbage collected and stop toggling collection.
    */
   private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

   static {
      new FirebaseAnalyticsTracker.ConstructorMarker();
   }

   public FirebaseAnalyticsTracker(Context applicationContext, PreferenceStore preferences) {
      this.applicationContext = applicationContext;
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(applicationContext);
      // Applied here because the listener fires only on later changes, not for the value already
      // stored.
      analytics.setAnalyticsCollectionEnabled(preferences.isAnalyticsEnabled());
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
      this.preferenceListener = new AnalyticsPreferenceListener(analytics);
      sharedPreferences.registerOnSharedPreferenceChangeListener(this.preferenceListener);
   }

   // Entry point used by AnalyticsPreferenceListener.
   public static void accessOnPreferenceChanged(FirebaseAnalytics analytics, SharedPreferences preferences, String key) {
      onAnalyticsPreferenceChanged(analytics, preferences, key);
   }

   /**
    * The key is matched ignoring case. The value is read with a default of false, so a missing key
    * turns collection off.
    */
   private static final void onAnalyticsPreferenceChanged(FirebaseAnalytics analytics, SharedPreferences preferences, String key) {
      if (StringUtils.INSTANCE.equalsIgnoreCase(key, "preference_key_analytics_enabled")) {
         analytics.setAnalyticsCollectionEnabled(preferences.getBoolean(key, false));
      }

   }

   @Override
   public void trackEvent(String key, String value) {
      // Sets a user property named by key to value; no event is logged.
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.applicationContext);
      analytics.setUserProperty(key, value);
   }

   @Override
   public void setUserId(String event) {
      ErrorLogger.INSTANCE.log("sendFirebaseEvent() called with: event = " + event);
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.applicationContext);
      Locale locale = Locale.US;
      // Locale.US keeps lowercasing independent of the device locale; in Turkish rules, for
      // example, "I" would not become "i". An event such as "Spot_Open" is logged as "spot_open"
      // with no parameters.
      String eventName = event.toLowerCase(locale);
      analytics.logEvent(eventName, null);
   }

   @Override
   public void shareSpot(Activity activity, String screenName, Spot spot) {
      // A null activity logs nothing at all. Otherwise screen_view, then spot_impression only when
      // a spot is given, then screen_impression are logged in that order.
      if (activity != null) {
         FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.applicationContext);
         ParametersBuilder params = new ParametersBuilder();
         params.param("screen_name", screenName);
         analytics.logEvent("screen_view", params.getBundle());
         Bundle bundle;
         if (spot != null) {
            bundle = new Bundle();
            bundle.putString("item_id", spot.getSpotId());
            bundle.putString("item_name", spot.getName());
            // group_id goes in as an int. group_name is added only when the country is non-null,
            // and region_id only when non-zero, as a string.
            bundle.putInt("group_id", spot.getCountryId());
            String country = spot.getCountry();
            if (country != null) {
               bundle.putString("group_name", country);
            }

            if (spot.getRegionId() != 0) {
               bundle.putString("region_id", String.valueOf(spot.getRegionId()));
            }

            analytics.logEvent("spot_impression", bundle);
         }

         bundle = new Bundle();
         bundle.putString("item_name", screenName);
         analytics.logEvent("screen_impression", bundle);
      }

   }

   @Override
   public void sendFirebaseEvent2(String event, Integer value, String itemId, String itemName, String contentType) {
      ErrorLogger.INSTANCE.log("sendFirebaseEvent() called with: event = " + event + ", value = " + value + ", itemId = " + itemId + ", itemName = " + itemName + ", contentType = " + contentType);
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.applicationContext);
      Bundle bundle = new Bundle();
      // Each parameter is added only when non-null, so absent values are left out of the bundle
      // rather than sent empty. The string parameters are lowercased like the event name.
      if (value != null) {
         bundle.putInt("value", value);
      }

      if (itemId != null) {
         Locale itemIdLocale = Locale.US;
         String lowerItemId = itemId.toLowerCase(itemIdLocale);
         bundle.putString("item_id", lowerItemId);
      }

      if (itemName != null) {
         Locale itemNameLocale = Locale.US;
         String lowerItemName = itemName.toLowerCase(itemNameLocale);
         bundle.putString("item_name", lowerItemName);
      }

      if (contentType != null) {
         Locale contentTypeLocale = Locale.US;
         String lowerContentType = contentType.toLowerCase(contentTypeLocale);
         bundle.putString("content_type", lowerContentType);
      }

      Locale eventLocale = Locale.US;
      String eventName = event.toLowerCase(eventLocale);
      analytics.logEvent(eventName, bundle);
   }

   @Override
   public void logError(GalteviaException exception) {
   }

   public static final class ConstructorMarker {
      private ConstructorMarker() {
      }
   }
}
