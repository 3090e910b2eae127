/*
 * Stream consumer bound to one Spot. Each emitted value is cast to ApiResult and passed, together
 * with that spot and the fragment, to FragmentFavorites.handleForecastLoaded.
 */
package app.favorites;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Spot;
import com.galtevia.favorites.FragmentFavorites;

import rx.Consumer;

public final class FavoritesSpotResultConsumer implements Consumer {
    public final FragmentFavorites favorites;
    public final Spot spot;

    public FavoritesSpotResultConsumer(FragmentFavorites favorites, Spot spot) {
        this.favorites = favorites;
        this.spot = spot;
    }

    @Override
    public final void accept(Object value) {
        FragmentFavorites.handleForecastLoaded(this.favorites, this.spot, (ApiResult) value);
    }
}
