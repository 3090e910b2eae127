/*
 * Downloads a feed URL and runs it through RssFeedHandler, filling the given Feed in place.
 * loadItems builds a fresh handler on each call. parseFeed opens the stream, parses it as UTF-8
 * and closes it, and it turns network failures into GalteviaServerProblemException.
 */
package app.feed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;

import android.util.Xml;

import com.galtevia.api.exception.GalteviaServerProblemException;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class RssFeedLoader extends UrlStreamSource {
    static {
        new LoaderToken(null);
    }

    public final void loadItems(Feed feed, int maxItems) throws GalteviaServerProblemException {
        Intrinsics.checkNotNull(feed);
        this.parseFeed(new RssFeedHandler(feed, maxItems));
    }

    private final void parseFeed(DefaultHandler handler) throws GalteviaServerProblemException {
        try {
            InputStream source = this.openStream();
            if (source == null) {
                // A null stream leaves the feed unchanged and raises no error.
                return;
            }

            try {
                Xml.parse(source, Xml.Encoding.UTF_8, handler);
            } catch (Throwable e) {
                // Closes the stream with the parse failure as the main exception, attaching any
                // close failure to it.
                CloseableKt.closeFinally(source, e);
                throw e;
            }
            CloseableKt.closeFinally(source, null);
        } catch (UnknownHostException e) {
            throw new GalteviaServerProblemException("SFP-1", e);
        } catch (SAXException e) {
            // Parse errors, including the item-limit stop, are only printed, so the call returns
            // normally.
            e.printStackTrace();
        } catch (IOException e) {
            throw new GalteviaServerProblemException("SFP-1", e);
        }
    }

    public RssFeedLoader(String url) {
        super(url);
    }

    public static final class LoaderToken {
        private LoaderToken() {
        }

        public LoaderToken(DefaultConstructorMarker marker) {
            this();
        }
    }
}
