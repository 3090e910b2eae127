/*
 * Click listener that calls FragmentFavorites.handleUndoRemove on every click, passing the clicked
 * view and the fragment, list, adapter, position and entry captured at construction.
 */
package app.favorites;

import android.view.View;

import com.galtevia.favorites.FragmentFavorites;

import java.util.List;

public final class FavoriteCellClickListener implements View.OnClickListener {
    public final FragmentFavorites fragment;
    public final List list;
    public final FavoritesAdapter adapter;
    /**
     * This index is fixed when the listener is built, so it stays the entry's position at that
     * moment even if the list changes later.
     */
    public final int position;
    public final FavoritesListDataEntry entry;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentFavorites.handleUndoRemove(this.fragment, this.list, this.adapter, this.position, this.entry, view);
    }

    public FavoriteCellClickListener(FragmentFavorites fragmentFavorites, List list, FavoritesAdapter favoritesAdapter, int position, FavoritesListDataEntry favoritesListDataEntry) {
        this.fragment = fragmentFavorites;
        this.list = list;
        this.adapter = favoritesAdapter;
        this.position = position;
        this.entry = favoritesListDataEntry;
    }
}
