/*
 * Implements w8.a_2 so that run invokes FragmentFavorites.handleSpotsCompleted on the fragment
 * stored at construction.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesStopRunnable implements w8.a_2 {
    public final FragmentFavorites fragment;

    @Override // w8.a_2
    public final void run() {
        FragmentFavorites.handleSpotsCompleted(this.fragment);
    }

    public FavoritesStopRunnable(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
