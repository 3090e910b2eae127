/*
 * Click listener that passes the held fragment and the clicked view to
 * FragmentFavorites.handleSearchClick.
 */
package app.favorites;

import android.view.View;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesButtonClickListener implements View.OnClickListener {
    public final FragmentFavorites favorites;

    public FavoritesButtonClickListener(FragmentFavorites favorites) {
        this.favorites = favorites;
    }

    @Override
    public final void onClick(View view) {
        FragmentFavorites.handleSearchClick(this.favorites, view);
    }
}
