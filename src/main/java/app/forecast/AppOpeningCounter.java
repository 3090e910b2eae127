/*
 * Counts app openings per calendar day in SharedPreferences, one integer per key built from the
 * year and the day of year. increment adds one to today's key; getCountSince sums a window of
 * recent days, and getCount sums every integer in the preferences.
 */
package app.forecast;

import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public final class AppOpeningCounter implements AppOpenCounter {
  public static final class Companion {
    private Companion() {
    }
  }

  @Override
  public void increment() {
    Calendar calendar = Calendar.getInstance();
    String today = dailyKey(calendar);
    int currentCount = sharedPreferences.getInt(today, 0);
    sharedPreferences.edit().putInt(today, currentCount + 1).apply();
  }

  @Override
  public int getCountSince(int days) {
    Calendar calendar = Calendar.getInstance();
    int total = 0;
    // Zero or negative days returns 0. For days = 3 the loop reads today, yesterday and the day
    // before; Calendar.add rolls back across a year boundary into the previous year's last day.
    if (days > 0) {
      int count = 0;
      // Walk backwards through the last N days
      do {
        ++count;
        String date = dailyKey(calendar);
        int dailyCount = sharedPreferences.getInt(date, 0);
        total = total + dailyCount;
        calendar.add(Calendar.DAY_OF_YEAR, -1);
      } while (count < days);
    }
    return total;
  }

  @Override
  public int getCount() {
    // Every Integer entry is summed whatever its key; entries of other types are skipped.
    Map map = sharedPreferences.getAll();
    int total = 0;
    // Sum all daily counter values
    Iterator iterator = map.keySet().iterator();
    while (iterator.hasNext()) {
      Object key = iterator.next();
      Object value = map.get(key);
      if (value instanceof Integer) {
        total = total + (Integer) value;
      }
    }
    return total;
  }

  private String dailyKey(Calendar calendar) {
    // Day 5 of year Y yields APP_OPENINGS_Y-5, because the day of year is not zero padded.
    return KEY_PREFIX + calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR);
  }

  public AppOpeningCounter(@NotNull SharedPreferences sharedPreferences) {
    this.sharedPreferences = sharedPreferences;
  }

  private final SharedPreferences sharedPreferences;
  private static final String KEY_PREFIX = "APP_OPENINGS_";
}
