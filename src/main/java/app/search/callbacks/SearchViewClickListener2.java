/*
 * View click listener that passes the captured fragment and the clicked view to
 * FragmentSearch.onSearchViewClick on every click.
 */
package app.search.callbacks;

import android.view.View;

import com.galtevia.search.FragmentSearch;

public final class SearchViewClickListener2 implements View.OnClickListener {
    public final FragmentSearch fragment;

    public SearchViewClickListener2(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onClick(View view) {
        FragmentSearch.onSearchViewClick(this.fragment, view);
    }
}
