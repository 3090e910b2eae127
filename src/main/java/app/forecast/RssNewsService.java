/*
 * Loads news items from an RSS feed URL as an Observable of ApiResult. When cachedEntries holds an
 * array, it is emitted at once as a success. Otherwise subscription goes through RssSubscriber,
 * which runs fetchEntries on the subscribing thread. That fetch checks connectivity first, then
 * reads the feed, emits a success or error result, and completes.
 */
package app.forecast;

import android.content.Context;

import com.galtevia.api.exception.GalteviaNoConnectionException;
import com.galtevia.api.exception.GalteviaServerProblemException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import app.feed.Feed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.util.NetworkUtils;
import app.feed.RssFeedLoader;
import app.feed.RssItem;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

public final class RssNewsService implements RssFeedService {
    private final Context appContext;
    /**
     * Read by getRssEntries; when non-null it replaces the network load.
     */
    private RssItem[] cachedEntries;
    private final String feedUrl;

    static {
        // Creating a Defaults instance at class load has no visible effect, because its
        // constructors are empty.
        new Defaults((DefaultConstructorMarker) null);
    }

    public RssNewsService(Context applicationContext, String feedUrl) {
        Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
        this.appContext = applicationContext;
        this.cachedEntries = null;
        this.feedUrl = feedUrl;
    }

    /**
     * Static entry point that RssSubscriber uses to run the fetch with its emitter.
     */
    public static void loadEntries(RssNewsService service, ObservableEmitter emitter) {
        fetchEntries(service, emitter);
    }

    @Override
    public Observable<ApiResult<RssItem[]>> getRssEntries() {
        Observable just;
        // A non-null array is wrapped with a fresh ApiTimeData, so no request is made.
        if (this.cachedEntries != null) {
            ApiResult.Companion companion = ApiResult.Companion;
            ApiTimeData apiTimeData = new ApiTimeData();
            RssItem[] rssEntryArr = this.cachedEntries;
            Intrinsics.checkNotNull(rssEntryArr);
            just = Observable.just(companion.success(apiTimeData, rssEntryArr));
            Intrinsics.checkNotNullExpressionValue(just, "{\n            Observable\u2026(), entries!!))\n        }");
        } else {
            just = Observable.create(new RssSubscriber(this));
            Intrinsics.checkNotNullExpressionValue(just, "{\n            Observable\u2026}\n            }\n        }");
        }
        return just;
    }

    private static final void fetchEntries(RssNewsService this$0, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Without a connection, an error result carrying GalteviaNoConnectionException is emitted
        // and the stream ends before the feed is touched.
        if (!NetworkUtils.INSTANCE.isNetworkConnected(this$0.appContext)) {
            emitter.onNext(ApiResult.Companion.error(new GalteviaNoConnectionException(null)));
            emitter.onComplete();
            return;
        }
        try {
            Feed rssItemHandler = new Feed();
            // The Feed handler collects the parsed items, which are read back only after loadItems
            // returns; 25 is passed to the loader as given.
            new RssFeedLoader(this$0.feedUrl).loadItems(rssItemHandler, 25);
            emitter.onNext(ApiResult.Companion.success(new ApiTimeData(), rssItemHandler.getEntries()));
        } catch (GalteviaServerProblemException ex) {
            // A server problem becomes an error result rather than an onError signal, so
            // subscribers receive failures as data.
            emitter.onNext(ApiResult.Companion.error(ex));
        } finally {
            // Completion runs after both the success path and the server-problem path.
            emitter.onComplete();
        }
    }

    /**
     * Holder with only an empty private constructor and a marker constructor; it has no fields or
     * methods.
     */
    public static final class Defaults {
        private Defaults() {
        }

        public Defaults(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
