/*
 * Stateless RxJava Consumer that passes each emitted item, cast to Throwable, to
 * FragmentChooseHomeSpot.handleError.
 */
package app.favorites;

import com.galtevia.favorites.FragmentChooseHomeSpot;

public final class ChooseHomeSpotErrorHandler implements io.reactivex.rxjava3.functions.Consumer {
    /**
     * The handler holds no state, so one shared instance is enough, and the private constructor
     * keeps it the only one.
     */
    public static final ChooseHomeSpotErrorHandler INSTANCE = new ChooseHomeSpotErrorHandler();

    private ChooseHomeSpotErrorHandler() {
    }

    @Override // w8.e_2
    public final void accept(Object obj) {
        FragmentChooseHomeSpot.handleError((Throwable) obj);
    }
}
