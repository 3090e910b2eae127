package app.alertconfig;

import com.galtevia.windalertconfig.FragmentChooseFavorite;

/**
 * Holds no state, so one shared instance serves every caller. The handler needs no fragment.
 */
public final class FavoriteErrorCallback implements w8.e_2 {
    public static final FavoriteErrorCallback INSTANCE = new FavoriteErrorCallback();

    private FavoriteErrorCallback() {
    }

    @Override
    public final void a(Object obj) {
        FragmentChooseFavorite.onFavoritesLoadFailed((Throwable) obj);
    }
}
