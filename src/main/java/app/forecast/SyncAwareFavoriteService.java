/*
 * Wraps a LocalHomeSpotStore and records when its spot list last changed. Reads, home-spot access
 * and listener calls go straight to the delegate. addSpot, removeSpot, clearSpots and setSpots
 * stamp the time from the Clock and persist it under "changedAt" in a private SharedPreferences
 * file. storeSpots keeps a caller-supplied time instead. setHomeSpot leaves the stamp unchanged.
 */
package app.forecast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.galtevia.data.HomeSpot;

import java.util.List;

public final class SyncAwareFavoriteService implements LocalHomeSpotStore {
   private final LocalHomeSpotStore delegate;
   private final Clock correctedDateService;
   private final SharedPreferences preferences;
   /**
    * In-memory copy of the stamp; zero means it has not been loaded yet.
    */
   private long lastChangedAt;

   static {
      new SyncAwareFavoriteService.ConstructorMarker();
   }

   @SuppressLint({"CheckResult"})
   public SyncAwareFavoriteService(LocalHomeSpotStore delegate, Clock correctedDateService, Context applicationContext) {
      this.delegate = delegate;
      this.correctedDateService = correctedDateService;
      // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
      SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("SyncAwareFavoriteService", 0);
      this.preferences = sharedPreferences;
   }

   @Override
   public void addListener(HomeSpotListener listener) {
      this.delegate.addListener(listener);
   }

   @Override
   public boolean containsSpot(String spotId) {
      return this.delegate.containsSpot(spotId);
   }

   @Override
   public HomeSpot getHomeSpot() {
      return this.delegate.getHomeSpot();
   }

   @Override
   public void addSpot(String spotId) {
      this.delegate.addSpot(spotId);
      this.touchChangedAt();
   }

   @Override
   public long getLastUpdateTime() {
      // A stored value of 0 looks the same as "not loaded", so the preferences are reread on each
      // call until a change is recorded. It returns 0 if nothing was ever saved.
      if (this.lastChangedAt == 0L) {
         this.lastChangedAt = this.preferences.getLong("changedAt", 0L);
      }

      return this.lastChangedAt;
   }

   @Override
   public void clearSpots() {
      this.delegate.clearSpots();
      this.touchChangedAt();
   }

   @Override
   public void storeSpots(List<String> spotIds, long changedAt) {
      // Calls the delegate's setSpots, not this class's, so the clock is not read; the supplied
      // changedAt becomes the stamp instead.
      this.delegate.setSpots(spotIds);
      this.lastChangedAt = changedAt;
      this.saveChangedAt(changedAt);
   }

   @Override
   public boolean hasSpots() {
      return this.delegate.hasSpots();
   }

   @Override
   public void setSpots(List<String> spotIds) {
      this.delegate.setSpots(spotIds);
      this.touchChangedAt();
   }

   @Override
   public void setHomeSpot(HomeSpot spot) {
      this.delegate.setHomeSpot(spot);
   }

   @Override
   public List<String> getSpots() {
      return this.delegate.getSpots();
   }

   @Override
   public void removeSpot(String spotId) {
      this.delegate.removeSpot(spotId);
      this.touchChangedAt();
   }

   @Override
   public void removeListener(HomeSpotListener listener) {
      this.delegate.removeListener(listener);
   }

   private final void saveChangedAt(long changedAt) {
      // apply() writes in the background. Callers update lastChangedAt first, so getLastUpdateTime
      // sees the new value without waiting for the write.
      this.preferences.edit().putLong("changedAt", changedAt).apply();
   }

   private final void touchChangedAt() {
      // The stamp comes from the Clock's elapsedMillis and is persisted at once, so it survives a
      // restart.
      this.lastChangedAt = this.correctedDateService.elapsedMillis();
      this.saveChangedAt(this.lastChangedAt);
   }

   public static final class ConstructorMarker {
      private ConstructorMarker() {
      }
   }
}
