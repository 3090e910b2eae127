/*
 * Stream consumer that casts each value to SyncState and passes it, with the held fragment, to
 * FragmentFavorites.handleSyncState.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

import rx.Consumer;
import sync.SyncState;

public final class FavoritesSpotUpdateConsumer implements Consumer {
    public final FragmentFavorites favorites;

    public FavoritesSpotUpdateConsumer(FragmentFavorites favorites) {
        this.favorites = favorites;
    }

    @Override
    public final void accept(Object value) {
        FragmentFavorites.handleSyncState(this.favorites, (SyncState) value);
    }
}
