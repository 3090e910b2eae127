/*
 * View click listener that passes the captured fragment and the clicked view to
 * FragmentSearch.onSearchClick on every click.
 */
package app.search.callbacks;

import android.view.View;

import com.galtevia.search.FragmentSearch;

public final class SearchClickListener2 implements View.OnClickListener {
    public final FragmentSearch fragment;

    public SearchClickListener2(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onClick(View view) {
        FragmentSearch.onSearchClick(this.fragment, view);
    }
}
