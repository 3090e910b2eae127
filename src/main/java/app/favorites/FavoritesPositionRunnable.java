/*
 * Runnable that, when run, calls FavoritesAdapter.onFavoriteInfoClick with the adapter and the
 * position captured at construction.
 */
package app.favorites;

public final class FavoritesPositionRunnable implements Runnable {
    public final FavoritesAdapter adapter;
    public final int position;

    public FavoritesPositionRunnable(FavoritesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        FavoritesAdapter.onFavoriteInfoClick(this.adapter, this.position);
    }
}
