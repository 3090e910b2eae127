/*
 * View click listener that, on every click, calls FragmentFavorites.handleEmptyStateRetry with the
 * fragment stored at construction and the clicked view.
 */
package app.favorites;

import android.view.View;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesClickListener implements View.OnClickListener {
    public final FragmentFavorites fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentFavorites.handleEmptyStateRetry(this.fragment, view);
    }

    public FavoritesClickListener(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
