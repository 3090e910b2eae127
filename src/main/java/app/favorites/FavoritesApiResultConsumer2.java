/*
 * Implements w8.e_2 by casting each value given to a to ApiResult and forwarding it, with the
 * stored fragment, to FragmentFavorites.handleCurrentConditions.
 */
package app.favorites;

import com.galtevia.data.ApiResult;
import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesApiResultConsumer2 implements w8.e_2 {
    public final FragmentFavorites fragment;

    @Override // w8.e_2
    public final void a(Object obj) {
        FragmentFavorites.handleCurrentConditions(this.fragment, (ApiResult) obj);
    }

    public FavoritesApiResultConsumer2(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
