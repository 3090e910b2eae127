/*
 * Runnable that captures an adapter, a view holder and a list entry. When run later, it calls
 * FavoritesAdapter.onEntryDismissed with the three values fixed at construction.
 */
package app.favorites;

import androidx.recyclerview.widget.RecyclerView;

public final class FavoritesBindRunnable implements Runnable {
    public final FavoritesAdapter adapter;
    public final RecyclerView.d0_2 viewHolder;
    public final FavoritesListDataEntry entry;

    public FavoritesBindRunnable(FavoritesAdapter adapter, RecyclerView.d0_2 viewHolder, FavoritesListDataEntry entry) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.entry = entry;
    }

    @Override
    public final void run() {
        FavoritesAdapter.onEntryDismissed(this.adapter, this.viewHolder, this.entry);
    }
}
