/*
 * Click listener that keeps the fragment it was built with and forwards each click, with the
 * clicked view, to FragmentNews.handleClick.
 */
package app.news;

import android.view.View;

import com.galtevia.news.FragmentNews;

public final class NewsClickListener implements View.OnClickListener {

    public final FragmentNews fragment;

    public NewsClickListener(FragmentNews fragmentNews) {
        this.fragment = fragmentNews;
    }

    @Override
    public final void onClick(View view) {
        FragmentNews.handleClick(this.fragment, view);
    }
}
