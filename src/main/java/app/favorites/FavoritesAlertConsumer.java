/*
 * Implements w8.e_2: each value given to a is cast to ForecastMapV2Data and passed, with the
 * stored fragment, to FragmentFavorites.handleDataStatesChanged.
 */
package app.favorites;

import com.galtevia.favorites.FragmentFavorites;

import forecast.ForecastMapV2Data;

public final class FavoritesAlertConsumer implements w8.e_2 {
    public final FragmentFavorites fragment;

    @Override // w8.e_2
    public final void a(Object value) {
        FragmentFavorites.handleDataStatesChanged(this.fragment, (ForecastMapV2Data) value);
    }

    public FavoritesAlertConsumer(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
