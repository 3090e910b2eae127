package app.news;

import com.galtevia.news.FragmentNews;

/**
 * The value is cast to Throwable before it reaches FragmentNews.handleNewsError.
 */
public final class NewsErrorConsumer implements w8.e_2 {

    public final FragmentNews fragment;

    public NewsErrorConsumer(FragmentNews fragmentNews) {
        this.fragment = fragmentNews;
    }

    @Override
    public final void a(Object obj) {
        FragmentNews.handleNewsError(this.fragment, (Throwable) obj);
    }
}
