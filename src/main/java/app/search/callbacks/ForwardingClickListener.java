/*
 * Click listener that keeps a view holder and its adapter and, on each click, hands both of them
 * plus the clicked view to the adapter's static onItemClick method.
 */
package app.search.callbacks;

import android.view.View;

public final class ForwardingClickListener implements View.OnClickListener {
    public final SearchResultViewHolder target;
    public final SearchResultAdapter handler;

    public ForwardingClickListener(SearchResultViewHolder searchResultViewHolder, SearchResultAdapter searchResultAdapter) {
        this.target = searchResultViewHolder;
        this.handler = searchResultAdapter;
    }

    @Override
    public final void onClick(View view) {
        SearchResultAdapter.onItemClick(this.target, this.handler, view);
    }
}
