/*
 * Reads the title and content arguments out of a Bundle into a map and exposes them as strings,
 * with value-based equality, hashing and a readable text form.
 */
package app.news;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class NewsContentArgs {

    /**
     * Holds only the keys "title" and "content", filled by fromBundle; the constructor is private,
     * so instances are made only through that method.
     */
    private final HashMap arguments = new HashMap();

    private NewsContentArgs() {
    }

    @NonNull
    public static NewsContentArgs fromBundle(@NonNull Bundle bundle) {
        NewsContentArgs __result = new NewsContentArgs();
        // Sets the bundle's class loader before any read so that parcelled values in it unpack
        // with this app's classes.
        bundle.setClassLoader(NewsContentArgs.class.getClassLoader());
        // Both keys are required: a missing key or a null string throws IllegalArgumentException,
        // so a returned instance holds two non-null strings.
        if (bundle.containsKey("title")) {
            String title;
            title = bundle.getString("title");
            if (title == null) {
                throw new IllegalArgumentException(
                    "Argument \"title\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("title", title);
        } else {
            throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("content")) {
            String content;
            content = bundle.getString("content");
            if (content == null) {
                throw new IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("content", content);
        } else {
            throw new IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    public String getContent() {
        return (String) arguments.get("content");
    }

    @NonNull
    public String getTitle() {
        return (String) arguments.get("title");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        NewsContentArgs that = (NewsContentArgs) object;
        if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
            return false;
        }
        // Key presence is compared before the values; since fromBundle fills both keys, equality
        // comes down to comparing the two strings.
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
            return false;
        }
        if (arguments.containsKey("content") != that.arguments.containsKey("content")) {
            return false;
        }
        if (getContent() != null ? !getContent().equals(that.getContent())
            : that.getContent() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: title "A" (hash 65) and content "B" (hash 66) give 31*(31+65)+66 = 3042.
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FragmentNewsContentArgs{"
            + "title="
            + getTitle()
            + ", content="
            + getContent()
            + "}";
    }
}
