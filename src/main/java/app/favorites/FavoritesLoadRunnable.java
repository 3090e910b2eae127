/*
 * Plain Runnable whose run calls FragmentFavorites.handleLoad on the fragment captured at
 * construction; each run repeats that call.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesLoadRunnable implements Runnable {
    public final FragmentFavorites fragment;

    @Override // java.lang.Runnable
    public final void run() {
        FragmentFavorites.handleLoad(this.fragment);
    }

    public FavoritesLoadRunnable(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
