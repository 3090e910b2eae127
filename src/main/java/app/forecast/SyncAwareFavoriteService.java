package app.forecast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.galtevia.data.HomeSpot;

import java.util.List;

/**
 * Delegates all favorites operations. Every local change also stamps changedAt with the clock and
 * saves it to preferences.
 */
public final class SyncAwareFavoriteService implements FavoriteService {
   private final FavoriteService delegate;
   private final Clock correctedDateService;
   private final SharedPreferences preferences;
   /**
    * 0 means "not yet read". It is loaded lazily from preferences and then kept in memory.
    */
   private long lastChangedAt;

   static {
      new SyncAwareFavoriteService.ConstructorMarker();
   }

   @SuppressLint({"CheckResult"})
   public SyncAwareFavoriteService(FavoriteService delegate, Clock correctedDateService, Context applicationContext) {
      this.delegate = delegate;
      this.correctedDateService = correctedDateService;
      SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("SyncAwareFavoriteService", 0);
      this.preferences = sharedPreferences;
   }

   @Override
   public void addListener(HomeSpotListener listener) {
      this.delegate.addListener(listener);
   }

   @Override
   public boolean isFavorite(String spotId) {
      return this.delegate.isFavorite(spotId);
   }

   @Override
   public HomeSpot getHomeSpot() {
      return this.delegate.getHomeSpot();
   }

   @Override
   public void addFavorite(String spotId) {
      this.delegate.addFavorite(spotId);
      this.touchChangedAt();
   }

   @Override
   public long getChangedAt() {
      if (this.lastChangedAt == 0L) {
         this.lastChangedAt = this.preferences.getLong("changedAt", 0L);
      }

      return this.lastChangedAt;
   }

   @Override
   public void clearFavorites() {
      this.delegate.clearFavorites();
      this.touchChangedAt();
   }

   @Override
   public void syncFavorites(List<String> spotIds, long changedAt) {
      this.delegate.replaceFavorites(spotIds);
      this.saveChangedAt(changedAt);
   }

   @Override
   public boolean hasPendingChanges() {
      return this.delegate.hasPendingChanges();
   }

   @Override
   public void replaceFavorites(List<String> spotIds) {
      this.delegate.replaceFavorites(spotIds);
      this.touchChangedAt();
   }

   @Override
   public void updateFavorite(HomeSpot spot) {
      this.delegate.updateFavorite(spot);
   }

   @Override
   public List<String> getFavoriteIds() {
      return this.delegate.getFavoriteIds();
   }

   @Override
   public void removeFavorite(String spotId) {
      this.delegate.removeFavorite(spotId);
      this.touchChangedAt();
   }

   @Override
   public void removeListener(HomeSpotListener listener) {
      this.delegate.removeListener(listener);
   }

   private final void saveChangedAt(long changedAt) {
      // apply() writes asynchronously; the new value is visible to later reads of the same
      // preferences right away.
      this.preferences.edit().putLong("changedAt", changedAt).apply();
   }

   private final void touchChangedAt() {
      // The in-memory stamp and the saved stamp are set from the same clock reading.
      this.lastChangedAt = this.correctedDateService.elapsedMillis();
      this.saveChangedAt(this.lastChangedAt);
   }

   public static final class ConstructorMarker {
      private ConstructorMarker() {
      }
   }
}
