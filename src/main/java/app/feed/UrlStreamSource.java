/*
 * Holds a URL parsed once at construction and opens a new input stream from it on each openStream
 * call; the caller must close that stream.
 */
package app.feed;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.galtevia.api.exception.GalteviaServerProblemException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class UrlStreamSource {
    private final URL url;

    static {
        new ConstructorToken(null);
    }

    public UrlStreamSource(String url) {
        URL tempUrl;
        try {
            tempUrl = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed URL raises nothing here; it leaves url null, so every later openStream
            // returns null.
            tempUrl = null;
        }
        this.url = tempUrl;
    }

    // Returns null when the URL could not be parsed or no connection was created.
    public final InputStream openStream() throws GalteviaServerProblemException {
        if (url != null) {
            try {
                URLConnection connection = url.openConnection();
                if (connection != null) {
                    return connection.getInputStream();
                }
            } catch (IOException e) {
                // Failures to connect or read arrive as the AFP-2 server problem instead of an
                // IOException.
                throw new GalteviaServerProblemException("AFP-2", e);
            }
        }

        return null;
    }

    public static final class ConstructorToken {
        private ConstructorToken() {
        }

        public ConstructorToken(DefaultConstructorMarker marker) {
            this();
        }
    }
}
