/*
 * AndroidX FragmentResultListener that forwards every delivered result, both the request key and
 * its Bundle, to FragmentFavorites.handleMenuAction along with the stored fragment.
 */
package app.favorites;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.galtevia.favorites.FragmentFavorites;

public final class FavoritesResultListener implements FragmentResultListener {
    public final FragmentFavorites fragment;

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String requestKey, Bundle result) {
        FragmentFavorites.handleMenuAction(this.fragment, requestKey, result);
    }

    public FavoritesResultListener(FragmentFavorites fragmentFavorites) {
        this.fragment = fragmentFavorites;
    }
}
