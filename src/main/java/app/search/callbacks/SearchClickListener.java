/*
 * View click listener that calls FragmentSearch.handleSearchClick on every click, passing the
 * fragment stored at construction and the clicked view.
 */
package app.search.callbacks;

import android.view.View;

import com.galtevia.search.FragmentSearch;

public final class SearchClickListener implements View.OnClickListener {
    public final FragmentSearch fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentSearch.handleSearchClick(this.fragment, view);
    }

    public SearchClickListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }
}
