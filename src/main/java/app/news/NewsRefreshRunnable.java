package app.news;

import com.galtevia.news.FragmentNews;

/**
 * Forwards run() to FragmentNews.handleRefreshComplete for the held fragment.
 */
public final class NewsRefreshRunnable implements w8.a_2 {

    public final FragmentNews fragment;

    public NewsRefreshRunnable(FragmentNews fragmentNews) {
        this.fragment = fragmentNews;
    }

    @Override
    public final void run() {
        FragmentNews.handleRefreshComplete(this.fragment);
    }
}
