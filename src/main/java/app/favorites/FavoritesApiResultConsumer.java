/*
 * Stream consumer that casts each emitted value to ApiResult and passes it, with the held
 * fragment, to FragmentFavorites.handleWindAlerts; a value of any other type throws
 * ClassCastException.
 */
package app.favorites;

import com.galtevia.data.ApiResult;
import com.galtevia.favorites.FragmentFavorites;

import rx.Consumer;

public final class FavoritesApiResultConsumer implements Consumer {
    public final FragmentFavorites favorites;

    public FavoritesApiResultConsumer(FragmentFavorites favorites) {
        this.favorites = favorites;
    }

    @Override
    public final void accept(Object value) {
        FragmentFavorites.handleWindAlerts(this.favorites, (ApiResult) value);
    }
}
