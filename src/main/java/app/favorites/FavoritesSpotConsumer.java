/*
 * Stream consumer that casts each value to SyncState and passes it, with the held fragment, to
 * FragmentFavorites.handleAdapterRefresh.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

import rx.Consumer;
import sync.SyncState;

public final class FavoritesSpotConsumer implements Consumer {
    public final FragmentFavorites favorites;

    public FavoritesSpotConsumer(FragmentFavorites favorites) {
        this.favorites = favorites;
    }

    @Override
    public final void accept(Object value) {
        FragmentFavorites.handleAdapterRefresh(this.favorites, (SyncState) value);
    }
}
