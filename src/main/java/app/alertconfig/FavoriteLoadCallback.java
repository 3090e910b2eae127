package app.alertconfig;

import com.galtevia.data.ApiResult;
import com.galtevia.windalertconfig.FragmentChooseFavorite;

import java.util.List;

/**
 * Passes the captured favorites list first, then the fragment and the result cast to ApiResult.
 */
public final class FavoriteLoadCallback implements w8.e_2 {
    public final List favorites;
    public final FragmentChooseFavorite fragment;

    public FavoriteLoadCallback(List list, FragmentChooseFavorite fragmentChooseFavorite) {
        this.favorites = list;
        this.fragment = fragmentChooseFavorite;
    }

    @Override
    public final void a(Object obj) {
        FragmentChooseFavorite.onFavoritesLoaded(this.favorites, this.fragment, (ApiResult) obj);
    }
}
