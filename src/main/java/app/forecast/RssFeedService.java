package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.news.rss.RssEntry;

/**
 * Source of RSS entries, delivered as an array wrapped in an ApiResult.
 */
public interface RssFeedService {
   t8.f_2<ApiResult<RssEntry[]>> getRssEntries();
}
