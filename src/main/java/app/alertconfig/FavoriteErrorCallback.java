/*
 * RxJava consumer that casts each received object to Throwable and hands it to
 * FragmentChooseFavorite.onSpotsError.
 */
package app.alertconfig;

import com.galtevia.windalertconfig.FragmentChooseFavorite;

public final class FavoriteErrorCallback implements io.reactivex.rxjava3.functions.Consumer {
    /**
     * It has no state, so this one shared instance serves every use.
     */
    public static final FavoriteErrorCallback INSTANCE = new FavoriteErrorCallback();

    private FavoriteErrorCallback() {
    }

    @Override
    public final void accept(Object obj) {
        FragmentChooseFavorite.onSpotsError((Throwable) obj);
    }
}
