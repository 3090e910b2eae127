/*
 * Turns SAX events from an RSS document into calls on a Feed: first the channel title, link and
 * build date, then one RssItem per item element. startDocument creates the text buffer and each
 * startElement empties it. characters fills it, and endElement reads it as the text of the element
 * just closed. Whether a value goes to the feed or to an item depends on whether an item has
 * started. When an item closes and the feed already holds maxItems items, a SAXException ends the
 * whole parse.
 */
package app.feed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class RssFeedHandler extends DefaultHandler {
   private final Feed feed;
   private final int maxItems;
   /**
    * Each handler owns its own ThreadLocal, so a thread gets one SimpleDateFormat per handler and
    * never shares that non-thread-safe class.
    */
   private final ThreadLocal<SimpleDateFormat> dateFormat = new DateFormatHolder();
   /**
    * Null until the first item starts and never reset. From the first item on, title, pubDate and
    * description always go to an item, and a later link is ignored.
    */
   private RssItem currentItem;
   private StringBuilder textBuffer;

   static {
      new RssHandlerToken(null);
   }

   // Falls back to the current time when the date cannot be parsed.
   private final long parseDate(String date) {
      long time;
      try {
         SimpleDateFormat format = this.dateFormat.get();
         if (format != null) {
            Date parsed = format.parse(date);
            if (parsed != null) {
               return parsed.getTime();
            }
         }

         time = new Date().getTime();
      } catch (ParseException e) {
         time = new Date().getTime();
      }

      return time;
   }

   @Override
   public void characters(char[] ch, int start, int length) {
      Intrinsics.checkNotNullParameter(ch, "ch");
      StringBuilder buffer = this.textBuffer;
      // Text that arrives before startDocument is dropped.
      if (buffer != null) {
         buffer.append(ch, start, length);
      }

   }

   @Override
   public void endElement(String uri, String localName, String name) throws SAXException {
      Intrinsics.checkNotNullParameter(uri, "uri");
      Intrinsics.checkNotNullParameter(localName, "localName");
      Intrinsics.checkNotNullParameter(name, "name");
      super.endElement(uri, localName, name);
      if (this.currentItem == null) {
         if (StringsKt.equals(localName, "title", true)) {
            this.feed.setTitle(String.valueOf(this.textBuffer));
         } else if (StringsKt.equals(localName, "lastBuildDate", true)) {
            this.feed.setLastBuildDate(this.parseDate(String.valueOf(this.textBuffer)));
         } else if (StringsKt.equals(localName, "link", true)) {
            this.feed.setLink(String.valueOf(this.textBuffer));
         }
      } else if (StringsKt.equals(localName, "title", true)) {
         RssItem item = this.currentItem;
         Intrinsics.checkNotNull(item);
         item.setTitle(String.valueOf(this.textBuffer));
      } else if (StringsKt.equals(localName, "pubDate", true)) {
         long pubDate = this.parseDate(String.valueOf(this.textBuffer));
         RssItem item = this.currentItem;
         Intrinsics.checkNotNull(item);
         item.setPubDate(pubDate);
      } else if (StringsKt.equals(localName, "description", true)) {
         RssItem item = this.currentItem;
         Intrinsics.checkNotNull(item);
         item.setDescription(String.valueOf(this.textBuffer));
      } else if (StringsKt.equals(localName, "item", true)) {
         // Stops parsing once the item limit is reached.
         if (this.feed.getItemCount() >= this.maxItems) {
            // The check runs before adding, so at most maxItems items are stored. With maxItems 3,
            // the fourth closing item throws and three are kept; with 0 or less, none are kept.
            // The loader catches this exception, so the items already added stay in the feed.
            throw new SAXException();
         }

         Feed target = this.feed;
         RssItem item = this.currentItem;
         Intrinsics.checkNotNull(item);
         target.addItem(item);
      }

   }

   @Override
   public void startDocument() throws SAXException {
      super.startDocument();
      this.textBuffer = new StringBuilder();
   }

   @Override
   public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
      Intrinsics.checkNotNullParameter(uri, "uri");
      Intrinsics.checkNotNullParameter(localName, "localName");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(attributes, "attributes");
      super.startElement(uri, localName, name, attributes);

      if (StringsKt.equals(localName, "item", true)) {
         // The new item reaches the feed only when its closing tag is handled.
         this.currentItem = new RssItem();
      }

      StringBuilder buffer = this.textBuffer;
      if (buffer != null) {
         // Because the buffer is cleared at every start tag, a parent element's buffer holds only
         // the text after its last child.
         buffer.setLength(0);
      }

   }

   public RssFeedHandler(Feed feed, int maxItems) {
      super();
      Intrinsics.checkNotNullParameter(feed, "feed");
      this.feed = feed;
      this.maxItems = maxItems;
   }

   public static final class RssHandlerToken {
      private RssHandlerToken() {
      }

      public RssHandlerToken(DefaultConstructorMarker marker) {
         this();
      }
   }
}
