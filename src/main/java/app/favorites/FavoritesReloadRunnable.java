/*
 * Runnable whose run calls FragmentFavorites.handleShowProgress on the fragment captured at
 * construction, doing nothing else.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesReloadRunnable implements Runnable {
    public final FragmentFavorites fragment;

    @Override // java.lang.Runnable
    public final void run() {
        FragmentFavorites.handleShowProgress(this.fragment);
    }

    public FavoritesReloadRunnable(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
