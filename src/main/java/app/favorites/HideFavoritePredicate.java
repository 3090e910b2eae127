/*
 * Stateless w8.m_2 singleton: a casts its value to SyncState and returns
 * FragmentFavorites.checkSyncUpdatedState for it.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

import sync.SyncState;

public final class HideFavoritePredicate implements w8.m_2 {
    public static final HideFavoritePredicate INSTANCE = new HideFavoritePredicate();

    @Override // w8.m_2
    public final boolean a(Object value) {
        return FragmentFavorites.checkSyncUpdatedState((SyncState) value);
    }

    private HideFavoritePredicate() {
    }
}
