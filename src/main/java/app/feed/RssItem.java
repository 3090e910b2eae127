package app.feed;

/**
 * One item of an RSS feed: title, publication time (ms since the epoch) and description, each
 * set by RssFeedHandler at the element's closing tag.
 */
public class RssItem {
    private String title;
    private long pubDate;
    private String description;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPubDate() {
        return this.pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
