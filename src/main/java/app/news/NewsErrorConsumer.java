/*
 * RxJava consumer that casts the received value to Throwable and hands it, with the stored
 * fragment, to FragmentNews.handleNewsError; a value that is not a Throwable fails the cast.
 */
package app.news;

import com.galtevia.news.FragmentNews;

public final class NewsErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final FragmentNews fragment;

    public NewsErrorConsumer(FragmentNews fragmentNews) {
        this.fragment = fragmentNews;
    }

    @Override
    public final void accept(Object obj) {
        FragmentNews.handleNewsError(this.fragment, (Throwable) obj);
    }
}
