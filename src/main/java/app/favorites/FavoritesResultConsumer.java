/*
 * Implements w8.e_2: each value given to a is cast to ApiResult and passed, with the stored
 * fragment, to FragmentFavorites.handleSpotsLoaded.
 */
package app.favorites;

import com.galtevia.data.ApiResult;
import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesResultConsumer implements w8.e_2 {
    public final FragmentFavorites fragment;

    @Override // w8.e_2
    public final void a(Object value) {
        FragmentFavorites.handleSpotsLoaded(this.fragment, (ApiResult) value);
    }

    public FavoritesResultConsumer(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
