package app.favorites;

import com.galtevia.favorites.FragmentChooseHomeSpot;

/**
 * Stateless singleton whose values must be Throwable. Handling is static and needs no fragment.
 */
public final class ChooseHomeSpotErrorHandler implements w8.e_2 {
    public static final ChooseHomeSpotErrorHandler INSTANCE = new ChooseHomeSpotErrorHandler();

    private ChooseHomeSpotErrorHandler() {
    }

    @Override // w8.e_2
    public final void a(Object obj) {
        FragmentChooseHomeSpot.handleError((Throwable) obj);
    }
}
