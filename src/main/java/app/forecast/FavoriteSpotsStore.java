/*
 * Keeps the favorite spot ids and the home spot in a PreferenceStore. Favorites are persisted as a
 * serialized key-value list built by MapMarkerManager, with each id as a key and an empty value.
 * An in-memory id list is filled lazily from that string and dropped after every save, so the next
 * read parses the stored string again. The home spot is a separate preference, and it is cleared
 * when a save removes its id. Listeners hear about single additions and removals, and pendingSync
 * is set only by clearSpots and reset by the other writes.
 */
package app.forecast;

import com.galtevia.data.ForecastModel;
import com.galtevia.data.HomeSpot;
import com.galtevia.data.KeyValue;
import com.galtevia.data.Spot;

import app.preferences.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class FavoriteSpotsStore implements LocalHomeSpotStore {
    /**
     * Parsed ids, or null until the next loadSpotIds after a save.
     */
    private List<String> cachedSpotIds;
    /**
     * A set, so adding the same listener twice registers it only once.
     */
    private final HashSet<LocalHomeSpotStore.HomeSpotListener> listeners;
    private final PreferenceStore preferences;
    private boolean pendingSync;

    public FavoriteSpotsStore(PreferenceStore preferenceStore) {
        Intrinsics.checkNotNullParameter(preferenceStore, "preferences");
        this.preferences = preferenceStore;
        this.listeners = new HashSet<>();
    }

    /**
     * Returns the shared cached list itself, so callers copy it before changing it, as getSpots,
     * addSpot and removeSpot do. Only the keys of the parsed pairs are kept.
     */
    private final List<String> loadSpotIds() {
        List delimitedSpotIds;
        synchronized (this) {
            if (this.cachedSpotIds == null) {
                Iterable<KeyValue> values = MapMarkerManager.INSTANCE.parseKeyValues(this.preferences.getFavorites());
                this.cachedSpotIds = new ArrayList();
                Iterator it = values.iterator();
                while (it.hasNext()) {
                    String spotId = ((KeyValue) it.next()).component1();
                    List list = this.cachedSpotIds;
                    Intrinsics.checkNotNull(list);
                    list.add(spotId);
                }
            }
            delimitedSpotIds = this.cachedSpotIds;
            Intrinsics.checkNotNull(delimitedSpotIds);
        }
        return delimitedSpotIds;
    }

    /**
     * Writes the whole list at once, in the order given.
     */
    private final void saveSpotIds(List<String> spotIds) {
        synchronized (this) {
            List values = new ArrayList(spotIds.size());
            for (String spotId : spotIds) {
                values.add(new KeyValue(spotId, ""));
            }
            HomeSpot homeSpot = getHomeSpot();
            // A home spot whose id is no longer among the favorites is cleared before the new list
            // is written.
            if (homeSpot != null && !spotIds.contains(homeSpot.getSpotId())) {
                setHomeSpot((HomeSpot) null);
            }
            String delimitedStringValue = MapMarkerManager.INSTANCE.serializeKeyValues(values);
            this.preferences.setFavorites(delimitedStringValue);
            // The cache is invalidated rather than set to spotIds, so the cached list is never the
            // caller's own list.
            this.cachedSpotIds = null;
        }
    }

    @Override
    public boolean hasSpots() {
        // Reports pendingSync, which is true only after clearSpots and until the next write.
        return this.pendingSync;
    }

    @Override
    public long getLastUpdateTime() {
        // No update time is tracked here.
        return 0;
    }

    @Override
    public List<String> getSpots() {
        return new ArrayList(loadSpotIds());
    }

    @Override
    public HomeSpot getHomeSpot() {
        List parts;
        String it = this.preferences.getHomeSpot();
        if (it == null) {
            parts = null;
        } else {
            // Splitting "a|b" yields two parts and therefore a home spot; a value without the
            // separator, or with extra separators, yields a different count and null. valueOf
            // throws if the second part names no ForecastModel constant.
            parts = StringsKt.split(it, new String[]{"|"}, false, 0);
        }
        // Stored as "<spotId>|<forecastModel>"
        return parts != null && parts.size() == 2
                ? new HomeSpot((String) parts.get(0), ForecastModel.valueOf((String) parts.get(1))) : null;
    }

    @Override
    public void setHomeSpot(HomeSpot spot) {
        // Passing null clears the stored home spot.
        this.preferences.setHomeSpot(spot == null ? null : spot.getSpotId() + "|" + spot.getForecastModel());
    }

    @Override
    public void clearSpots() {
        // Resets the favorites to the defaults for the device locale.
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        String[] defaultSpotIds = DefaultFavorites.INSTANCE.getSpotIds(locale);
        setSpots(CollectionsKt.arrayListOf(Arrays.copyOf(defaultSpotIds, defaultSpotIds.length)));
        // Must come after setSpots, because setSpots resets the flag to false.
        this.pendingSync = true;
    }

    @Override
    public void addSpot(String spotId) {
        Intrinsics.checkNotNullParameter(spotId, "spotId");
        // Invalid ids and ids already present are ignored without notifying listeners.
        if (Spot.Companion.isValid(spotId)) {
            List mutableSpotIds = CollectionsKt.toMutableList(loadSpotIds());
            if (!mutableSpotIds.contains(spotId)) {
                mutableSpotIds.add(spotId);
                saveSpotIds(mutableSpotIds);
                for (LocalHomeSpotStore.HomeSpotListener it : this.listeners) {
                    it.onSpotAdded(spotId);
                }
                this.pendingSync = false;
            }
        }
    }

    @Override
    public void removeSpot(String spotId) {
        Intrinsics.checkNotNullParameter(spotId, "spotId");
        // An absent id still triggers a save and the listener calls, but leaves pendingSync as it
        // was.
        List mutableSpotIds = CollectionsKt.toMutableList(loadSpotIds());
        int index = mutableSpotIds.indexOf(spotId);
        if (index != -1) {
            mutableSpotIds.remove(index);
            this.pendingSync = false;
        }
        saveSpotIds(mutableSpotIds);
        for (LocalHomeSpotStore.HomeSpotListener it : this.listeners) {
            it.onSpotRemoved(spotId);
        }
    }

    @Override
    public void setSpots(List<String> spotIds) {
        Intrinsics.checkNotNullParameter(spotIds, "spotIds");
        saveSpotIds(spotIds);
        this.pendingSync = false;
    }

    @Override
    public void storeSpots(List<String> spotIds, long lastSyncedAt) {
        Intrinsics.checkNotNullParameter(spotIds, "spotIds");
        setSpots(spotIds);
    }

    @Override
    public void addListener(LocalHomeSpotStore.HomeSpotListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(LocalHomeSpotStore.HomeSpotListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listeners.remove(listener);
    }

    @Override
    public boolean containsSpot(String spotId) {
        // A null id is never contained, and it is rejected before storage is read.
        return spotId != null && loadSpotIds().contains(spotId);
    }
}
