/*
 * List item click listener that passes the adapter view, clicked row view, position and row id,
 * together with the stored fragment, to FragmentNews.handleItemClick.
 */
package app.news;

import android.view.View;
import android.widget.AdapterView;

import com.galtevia.news.FragmentNews;

public final class NewsItemClickListener implements AdapterView.OnItemClickListener {

    public final FragmentNews fragment;

    public NewsItemClickListener(FragmentNews fragmentNews) {
        this.fragment = fragmentNews;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        FragmentNews.handleItemClick(
            this.fragment, adapterView, view, i, j);
    }
}
