/*
 * Click listener that holds the search fragment and, on each click, forwards the fragment and the
 * clicked view to FragmentSearch.onSearchClick.
 */
package app.search.callbacks;

import android.view.View;

import com.galtevia.search.FragmentSearch;

public final class SearchClickListener3 implements View.OnClickListener {
    public final FragmentSearch fragment;

    public SearchClickListener3(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onClick(View view) {
        FragmentSearch.onSearchClick(this.fragment, view);
    }
}
