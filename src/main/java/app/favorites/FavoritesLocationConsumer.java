/*
 * Implements w8.e_2 by casting each value passed to a to ForecastMapV3Data and forwarding it, with
 * the stored fragment, to FragmentFavorites.handleSyncAction.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

import forecast.ForecastMapV3Data;

public final class FavoritesLocationConsumer implements w8.e_2 {
    public final FragmentFavorites fragment;

    @Override // w8.e_2
    public final void a(Object value) {
        FragmentFavorites.handleSyncAction(this.fragment, (ForecastMapV3Data) value);
    }

    public FavoritesLocationConsumer(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
