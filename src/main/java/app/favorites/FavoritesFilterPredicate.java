/*
 * Stateless predicate shared through one static instance. test casts each value to
 * ForecastMapV3Data and returns the result of FragmentFavorites.checkNotOnNext.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

import forecast.ForecastMapV3Data;
import rx.Predicate;

public final class FavoritesFilterPredicate implements Predicate {
    public static final FavoritesFilterPredicate instance = new FavoritesFilterPredicate();

    private FavoritesFilterPredicate() {
    }

    @Override
    public final boolean test(Object value) {
        return FragmentFavorites.checkNotOnNext((ForecastMapV3Data) value);
    }
}
