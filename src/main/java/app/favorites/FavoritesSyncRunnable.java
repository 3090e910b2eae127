/*
 * Implements w8.a_2: run calls FragmentFavorites.handleCurrentConditionsCompleted with the
 * fragment captured when this object was built.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesSyncRunnable implements w8.a_2 {
    public final FragmentFavorites fragment;

    @Override // w8.a_2
    public final void run() {
        FragmentFavorites.handleCurrentConditionsCompleted(this.fragment);
    }

    public FavoritesSyncRunnable(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
