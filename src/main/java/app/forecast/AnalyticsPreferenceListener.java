/*
 * Forwards every shared-preference change, with the FirebaseAnalytics instance it was built with,
 * to FirebaseAnalyticsTracker, which switches collection when the analytics key changes.
 */
package app.forecast;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
   public final FirebaseAnalytics analytics;

   public AnalyticsPreferenceListener(FirebaseAnalytics analytics) {
      this.analytics = analytics;
   }

   @Override
   public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      FirebaseAnalyticsTracker.accessOnPreferenceChanged(analytics, preferences, key);
   }
}
