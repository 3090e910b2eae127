package app.forecast;

import android.content.Context;

import com.galtevia.api.exception.GalteviaNoConnectionException;
import com.galtevia.api.exception.GalteviaServerProblemException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.news.rss.RssEntry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.util.NetworkUtils;
import app.feed.RssFeedLoader;
import rss.RssItem;
import rss.RssItemHandler;

/**
 * Loads the news feed. While cachedEntries is set, results come from memory and no network call is
 * made.
 */
public final class RssNewsService implements RssFeedService {
    private final Context appContext;
    private RssItem[] cachedEntries;

    static {
        new Defaults((DefaultConstructorMarker) null);
    }

    public RssNewsService(Context applicationContext) {
        Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
        this.appContext = applicationContext;
        this.cachedEntries = null;
    }

    public static void loadEntries(RssNewsService service, t8.g_2 emitter) {
        fetchEntries(service, emitter);
    }

    @Override
    public t8.f_2<ApiResult<RssEntry[]>> getRssEntries() {
        t8.f_2 just;
        // A non-null cache is returned as a success result with a new ApiTimeData.
        if (this.cachedEntries != null) {
            ApiResult.Companion companion = ApiResult.Companion;
            ApiTimeData apiTimeData = new ApiTimeData();
            RssItem[] rssEntryArr = this.cachedEntries;
            Intrinsics.checkNotNull(rssEntryArr);
            just = t8.f_2.Q(companion.success(apiTimeData, rssEntryArr));
            Intrinsics.checkNotNullExpressionValue(just, "{\n            Observable\u2026(), entries!!))\n        }");
        } else {
            just = t8.f_2.q(new RssSubscriber(this));
            Intrinsics.checkNotNullExpressionValue(just, "{\n            Observable\u2026}\n            }\n        }");
        }
        return just;
    }

    private static final void fetchEntries(RssNewsService this$0, t8.g_2 emitter) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // With no network connection, an error result is emitted and the emitter finishes without
        // any fetch.
        if (!NetworkUtils.INSTANCE.isNetworkConnected(this$0.appContext)) {
            emitter.r(ApiResult.Companion.error(new GalteviaNoConnectionException(null)));
            emitter.d();
            return;
        }
        try {
            RssItemHandler rssItemHandler = new RssItemHandler();
            // The feed is read into a fresh handler each time, so entries from earlier calls are
            // not mixed in.
            new RssFeedLoader("https://feeds.feedburner.com/weatherapp/news?format=xml").loadItems(rssItemHandler, 25);
            emitter.r(ApiResult.Companion.success(new ApiTimeData(), rssItemHandler.getEntries()));
        } catch (GalteviaServerProblemException ex) {
            emitter.r(ApiResult.Companion.error(ex));
        } finally {
            emitter.d();
        }
    }

    public static final class Defaults {
        private Defaults() {
        }

        public Defaults(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
