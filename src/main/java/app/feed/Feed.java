package app.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * An RSS feed as RssFeedHandler fills it: the channel's title, link and last build date, and the
 * items in document order. The handler checks getItemCount against its limit before each addItem.
 */
public class Feed {
    private String title;
    private String link;
    private long lastBuildDate;
    private final List<RssItem> items = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLastBuildDate(long lastBuildDate) {
        this.lastBuildDate = lastBuildDate;
    }

    public void addItem(RssItem item) {
        this.items.add(item);
    }

    public int getItemCount() {
        return this.items.size();
    }

    /** The items added so far, in the order they were added. */
    public RssItem[] getEntries() {
        return this.items.toArray(new RssItem[0]);
    }
}
