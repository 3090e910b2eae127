/*
 * Click listener that passes the BaseActivity given at construction and the clicked view to
 * FragmentSearch.handleViewClick; it holds an activity, not a fragment.
 */
package app.search.callbacks;

import android.view.View;

import app.activity.BaseActivity;
import com.galtevia.search.FragmentSearch;

public final class SearchViewClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentSearch.handleViewClick(this.activity, view);
    }

    public SearchViewClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }
}
