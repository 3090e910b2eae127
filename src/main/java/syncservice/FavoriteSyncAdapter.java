package syncservice;

import app.forecast.LocalHomeSpotStore;

import java.util.List;

/**
 * Favorites sync over the local spot store: the favorite ids, in order, and the store's last update
 * time.
 */
public final class FavoriteSyncAdapter implements SyncAdapter<List<String>> {
    private final LocalHomeSpotStore spotStore;

    public FavoriteSyncAdapter(LocalHomeSpotStore spotStore) {
        this.spotStore = spotStore;
    }

    @Override
    public List<String> getLocalData() {
        return spotStore.getSpots();
    }

    @Override
    public long getLocalChangedAt() {
        return spotStore.getLastUpdateTime();
    }

    @Override
    public void applyRemoteData(List<String> data, long changedAt) {
        spotStore.storeSpots(data, changedAt);
    }
}
