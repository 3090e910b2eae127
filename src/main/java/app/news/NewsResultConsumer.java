/*
 * RxJava consumer that casts each received value to ApiResult and passes it with the stored
 * fragment to FragmentNews.handleNewsResult; values of other types fail the cast.
 */
package app.news;

import com.galtevia.data.ApiResult;
import com.galtevia.news.FragmentNews;

public final class NewsResultConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final FragmentNews fragment;

    public NewsResultConsumer(FragmentNews fragmentNews) {
        this.fragment = fragmentNews;
    }

    @Override
    public final void accept(Object obj) {
        FragmentNews.handleNewsResult(this.fragment, (ApiResult) obj);
    }
}
