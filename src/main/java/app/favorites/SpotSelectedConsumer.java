/*
 * RxJava Consumer that casts each emitted item to Spot and passes it, with the stored fragment, to
 * FragmentChooseHomeSpot.handleSpotSelected; an item of any other type throws ClassCastException.
 */
package app.favorites;

import com.galtevia.data.Spot;
import com.galtevia.favorites.FragmentChooseHomeSpot;

public final class SpotSelectedConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final FragmentChooseHomeSpot fragment;

    @Override // w8.e_2
    public final void accept(Object value) {
        FragmentChooseHomeSpot.handleSpotSelected(this.fragment, (Spot) value);
    }

    public SpotSelectedConsumer(FragmentChooseHomeSpot fragmentChooseHomeSpot) {
        this.fragment = fragmentChooseHomeSpot;
    }
}
