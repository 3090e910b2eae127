package app.alertconfig;

import com.galtevia.data.Spot;
import com.galtevia.windalertconfig.FragmentChooseFavorite;

/**
 * Casts the value to Spot and hands it, with the fragment, to the selection handler.
 */
public final class SpotSelectCallback implements w8.e_2 {
    public final FragmentChooseFavorite fragment;

    public SpotSelectCallback(FragmentChooseFavorite fragmentChooseFavorite) {
        this.fragment = fragmentChooseFavorite;
    }

    @Override
    public final void a(Object obj) {
        FragmentChooseFavorite.onSpotSelected(this.fragment, (Spot) obj);
    }
}
