/*
 * Picks which micro announcement to show. Announcements arrive as a JSON array under the
 * ConsentStore value MICRO_ANNOUNCEMENTS, dismissed ids persist as a string set in
 * SharedPreferences, and an in-memory timestamp enforces a two-hour gap after each dismissal.
 * getAnnouncement returns the first parsed announcement of the requested type that is not
 * dismissed, and only once that gap has passed.
 */
package app.forecast;

import android.content.SharedPreferences;

import com.galtevia.data.MicroAnnouncement;
import com.galtevia.data.MicroAnnouncementButton;
import com.galtevia.data.MicroAnnouncementType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import json.JsonParser;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;

public final class MicroAnnouncementRepository implements AnnouncementTracker {
  // Storage key for persisting displayed micro announcement IDs.
  // A set of strings, containing the ids of the announcements, that
  // already were shown.
  private static final String KEY = "DISPLAYED_ANNOUNCEMENTS";

  private final ConsentStore remoteConfig;
  private final SharedPreferences sharedPreferences;

  public static final class Companion {
    private Companion() {
    }
  }

  /**
   * Clears all stored announcement IDs from session memory and storage.
   */
  @Override
  public void dismissAll() {
    // An empty stored set and a zero timestamp make every announcement eligible again at once.
    Set<String> emptySet = SetsKt.emptySet();
    saveDisplayedIds(emptySet);
    lastDisplayedTime = 0L;
    // Reset in-memory tracking
    resetCooldown();
  }

  @Override
  public void dismiss(@NotNull String id) {
    // The id goes into a copy of the stored set, which is saved back; the timestamp then starts a
    // new cooldown, which is kept only in this object and not persisted.
    Set<String> set = loadDisplayedIds();
    set.add(id);
    saveDisplayedIds(set);
    lastDisplayedTime = System.currentTimeMillis();
  }

  @Override
  public MicroAnnouncement getAnnouncement(@NotNull MicroAnnouncementType announcementType) {
    String microAnnouncements = remoteConfig.getConsentValue("MICRO_ANNOUNCEMENTS");
    Set<String> displayedIds = loadDisplayedIds();
    List<MicroAnnouncement> allAnnouncements = parseAnnouncements(microAnnouncements);
    for (MicroAnnouncement announcement : allAnnouncements) {
      // The cooldown check does not depend on the candidate, so while cooling down this returns
      // null for every type.
      if (announcement.getType() == announcementType &&
          !displayedIds.contains(announcement.getId()) && isCooldownActive()) {
        return announcement;
      }
    }
    return null;
  }

  public void resetCooldown() {
    lastDisplayedTime = 0L;
  }

  @NotNull
  private Set<String> loadDisplayedIds() {
    // The set from getStringSet must not be modified, so a mutable copy is returned; a missing key
    // yields an empty set.
    Set<String> storedIds = sharedPreferences.getStringSet(KEY, SetsKt.emptySet());
    return CollectionsKt.toMutableSet(storedIds);
  }

  private void saveDisplayedIds(@NotNull Set<String> ids) {
    sharedPreferences.edit().putStringSet(KEY, ids).apply();
  }

  private List<MicroAnnouncement> parseAnnouncements(String jsonArray) {
    List<MicroAnnouncement> announcements = new ArrayList<>();
    try {
      // Any exception from parsing, a missing field or an unknown type name empties the list, so
      // one bad entry hides every announcement.
      JSONArray array = JsonParser.INSTANCE.parseArray(jsonArray);
      int length = array.length();
      if (length > 0) {
        int index = 0;
        do {
          int next = index + 1;
          JSONObject announcement = array.getJSONObject(index);
          String id = announcement.getString("id");
          String type = announcement.getString("type");
          String title = announcement.getString("title");
          String caption = announcement.getString("caption");
          JSONObject positiveButton = announcement.getJSONObject("positiveButton");
          JSONObject negativeButton = announcement.getJSONObject("negativeButton");
          String positiveCaption = positiveButton.getString("caption");
          String positiveAction = positiveButton.getString("action");
          String negativeCaption = negativeButton.getString("caption");
          String negativeAction = negativeButton.getString("action");
          Locale locale = Locale.US;
          // Locale.US makes the upper-casing independent of the device locale, e.g. x_y becomes
          // X_Y, before valueOf looks the enum constant up by exact name.
          String upperType = type.toUpperCase(locale);
          MicroAnnouncement microAnnouncement = new MicroAnnouncement(
              id, MicroAnnouncementType.valueOf(upperType), title, caption,
              new MicroAnnouncementButton(positiveCaption, positiveAction),
              new MicroAnnouncementButton(negativeCaption, negativeAction));
          announcements.add(microAnnouncement);
          if (next >= length) {
            break;
          }
          index = next;
        } while (true);
      }
    } catch (Exception e) {
      announcements.clear();
    }
    return announcements;
  }

  public MicroAnnouncementRepository(@NotNull ConsentStore remoteConfigService, @NotNull SharedPreferences sharedPreferences) {
    remoteConfig = remoteConfigService;
    this.sharedPreferences = sharedPreferences;
  }

  /**
   * Two hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
   */
  private static final long COOLDOWN_MS = 2L * 60L * 60L * 1000L;

  // Timestamp of last announcement display
  private long lastDisplayedTime = 0L;

  /**
   * Checks if the cooldown period has elapsed since the last announcement.
   * Handles system clock changes by checking for backward time jumps.
   *
   * @return true if announcement can be shown, false if still in cooldown
   */
  private boolean isCooldownActive() {
    long now = System.currentTimeMillis();
    // With lastDisplayedTime at 0 this is true for any normal clock; after a dismissal it stays
    // false for 7,200,000 ms, and turns true early if the clock is set back before the dismissal
    // time.
    return (now - lastDisplayedTime) > COOLDOWN_MS || now < lastDisplayedTime;
  }
}
