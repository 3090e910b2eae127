/*
 * RxJava consumer that casts each emitted item to Spot and passes it, with the stored fragment, to
 * FragmentChooseFavorite.onSpotClick.
 */
package app.alertconfig;

import com.galtevia.data.Spot;
import com.galtevia.windalertconfig.FragmentChooseFavorite;

public final class SpotSelectCallback implements io.reactivex.rxjava3.functions.Consumer {
    public final FragmentChooseFavorite fragment;

    public SpotSelectCallback(FragmentChooseFavorite fragmentChooseFavorite) {
        this.fragment = fragmentChooseFavorite;
    }

    @Override
    public final void accept(Object obj) {
        FragmentChooseFavorite.onSpotClick(this.fragment, (Spot) obj);
    }
}
