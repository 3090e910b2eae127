/*
 * Stream consumer that casts each value to Throwable and passes it, with the held fragment, to
 * FragmentFavorites.handleSpotsError.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

import rx.Consumer;

public final class FavoritesSaveErrorConsumer implements Consumer {
    public final FragmentFavorites favorites;

    public FavoritesSaveErrorConsumer(FragmentFavorites favorites) {
        this.favorites = favorites;
    }

    @Override
    public final void accept(Object value) {
        FragmentFavorites.handleSpotsError(this.favorites, (Throwable) value);
    }
}
