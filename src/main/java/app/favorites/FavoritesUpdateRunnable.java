/*
 * Implements w8.a_2 so that run calls FragmentFavorites.handleHideLoading on the fragment stored
 * at construction.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesUpdateRunnable implements w8.a_2 {
    public final FragmentFavorites fragment;

    @Override // w8.a_2
    public final void run() {
        FragmentFavorites.handleHideLoading(this.fragment);
    }

    public FavoritesUpdateRunnable(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
