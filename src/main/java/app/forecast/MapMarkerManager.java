/*
 * Converts between a KeyValue list and one string in both directions, with parseKeyValues and
 * serializeKeyValues sharing the encode and decode helpers and the UTF-8 charset. Since keys and
 * values are URL-encoded on writing, an '&' or '=' inside them can't split an entry on reading,
 * and entry order is kept.
 */
package app.forecast;

import com.galtevia.data.KeyValue;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns stored key-value lists (favourite spots, widget settings) into one preference string and
 * back. Entries are written as "key=value" joined by "&amp;", both parts URL-encoded; an empty or
 * null string is an empty list.
 */
public final class MapMarkerManager {
    public static final MapMarkerManager INSTANCE = new MapMarkerManager();

    private static final String CHARSET = "UTF-8";

    private MapMarkerManager() {
    }

    public List<KeyValue> parseKeyValues(String delimited) {
        List<KeyValue> entries = new ArrayList<>();
        if (delimited == null || delimited.isEmpty()) {
            return entries;
        }
        // Empty segments, as in "a=1&&b=2", are skipped rather than turned into entries.
        for (String entry : delimited.split("&")) {
            if (entry.isEmpty()) {
                continue;
            }
            // Splits at the first '=': "a=b=c" gives key "a" and value "b=c", and a segment
            // without '=' gives that key with an empty value.
            int separator = entry.indexOf('=');
            String key = separator < 0 ? entry : entry.substring(0, separator);
            String value = separator < 0 ? "" : entry.substring(separator + 1);
            entries.add(new KeyValue(decode(key), decode(value)));
        }
        return entries;
    }

    public String serializeKeyValues(List<KeyValue> entries) {
        StringBuilder builder = new StringBuilder();
        for (KeyValue entry : entries) {
            // An '&' goes before each entry but the first, so an empty list gives an empty string.
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
