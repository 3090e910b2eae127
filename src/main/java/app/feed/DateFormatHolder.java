/*
 * Gives each thread its own SimpleDateFormat for this feed date pattern, with US English day and
 * month names.
 */
package app.feed;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatHolder extends ThreadLocal<SimpleDateFormat> {
    DateFormatHolder() {
    }

    @Override
    protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    }
}
