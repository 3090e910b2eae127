/*
 * Implements w8.a_2 so that run calls FragmentFavorites.handleWindAlertsCompleted on the fragment
 * stored at construction, with no value passed.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesClearRunnable implements w8.a_2 {
    public final FragmentFavorites fragment;

    @Override // w8.a_2
    public final void run() {
        FragmentFavorites.handleWindAlertsCompleted(this.fragment);
    }

    public FavoritesClearRunnable(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
