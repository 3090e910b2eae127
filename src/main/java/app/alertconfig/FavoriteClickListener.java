/*
 * Click listener bound to a FragmentChooseFavorite that passes every click, with its view, to the
 * static FragmentChooseFavorite.onSearchButtonClick.
 */
package app.alertconfig;

import android.view.View;

import com.galtevia.windalertconfig.FragmentChooseFavorite;

public final class FavoriteClickListener implements View.OnClickListener {
    public final FragmentChooseFavorite fragment;

    public FavoriteClickListener(FragmentChooseFavorite fragmentChooseFavorite) {
        this.fragment = fragmentChooseFavorite;
    }

    @Override
    public final void onClick(View view) {
        FragmentChooseFavorite.onSearchButtonClick(this.fragment, view);
    }
}
