/*
 * RxJava Action that, when run, calls FragmentNews.handleRefreshComplete with the fragment it was
 * built with.
 */
package app.news;

import com.galtevia.news.FragmentNews;

public final class NewsRefreshRunnable implements io.reactivex.rxjava3.functions.Action {

    public final FragmentNews fragment;

    public NewsRefreshRunnable(FragmentNews fragmentNews) {
        this.fragment = fragmentNews;
    }

    @Override
    public final void run() {
        FragmentNews.handleRefreshComplete(this.fragment);
    }
}
