/*
 * Stateless w8.m_2 singleton: a casts its value to SyncState and returns
 * FragmentFavorites.checkSyncUpdated for it.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

import sync.SyncState;

public final class ShowFavoritePredicate implements w8.m_2 {
    public static final ShowFavoritePredicate INSTANCE = new ShowFavoritePredicate();

    @Override // w8.m_2
    public final boolean a(Object value) {
        return FragmentFavorites.checkSyncUpdated((SyncState) value);
    }

    private ShowFavoritePredicate() {
    }
}
