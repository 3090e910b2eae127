/*
 * Implements w8.e_2: each value given to a is cast to ForecastMapV3Data and passed, with the
 * fragment and view stored at construction, to FragmentSearch.handleViewUpdate.
 */
package app.search.callbacks;

import android.view.View;

import com.galtevia.search.FragmentSearch;

import forecast.ForecastMapV3Data;

public final class SearchViewConsumer implements w8.e_2 {
    public final FragmentSearch fragment;

    public final View view;

    @Override // w8.e_2
    public final void a(Object value) {
        FragmentSearch.handleViewUpdate(this.fragment, this.view, (ForecastMapV3Data) value);
    }

    public SearchViewConsumer(FragmentSearch fragmentSearch, View view) {
        this.fragment = fragmentSearch;
        this.view = view;
    }
}
