/*
 * Click listener that passes the captured fragment and the clicked view to
 * FragmentSearch.onPanelClick on every click.
 */
package app.search.callbacks;

import android.view.View;

import com.galtevia.search.FragmentSearch;

public final class SearchPanelClickListener implements View.OnClickListener {
    public final FragmentSearch fragment;

    public SearchPanelClickListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onClick(View view) {
        FragmentSearch.onPanelClick(this.fragment, view);
    }
}
