/*
 * Runnable whose run calls FragmentFavorites.handleRetry on the fragment fixed at construction,
 * once per invocation of run.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesRetryRunnable implements Runnable {
    public final FragmentFavorites fragment;

    @Override // java.lang.Runnable
    public final void run() {
        FragmentFavorites.handleRetry(this.fragment);
    }

    public FavoritesRetryRunnable(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
