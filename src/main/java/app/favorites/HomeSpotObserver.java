/*
 * AndroidX lifecycle Observer that casts each changed value to HomeSpot and forwards it, with the
 * stored fragment and source, to FragmentFavorites.handleHomeSpotChanged.
 */
package app.favorites;

import androidx.lifecycle.Observer;

import com.galtevia.data.HomeSpot;
import com.galtevia.favorites.FragmentFavorites;

public final class HomeSpotObserver implements Observer {
    public final FragmentFavorites fragment;
    /**
     * Stored once at construction, so the handler receives the same source object on every change.
     */
    public final androidx.lifecycle.z_2 source;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        FragmentFavorites.handleHomeSpotChanged(this.fragment, this.source, (HomeSpot) value);
    }

    public HomeSpotObserver(FragmentFavorites fragmentFavorites, androidx.lifecycle.z_2 source) {
        this.fragment = fragmentFavorites;
        this.source = source;
    }
}
