package app.util;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Utility class to handle opening URLs in external applications such as the device's web browser.
 * <p>
 * This class attempts to open the given URL in the default web browser. If an error occurs while
 * attempting to start the activity, it returns {@code false}.
 */
public final class BrowserLauncher {
    public static final BrowserLauncher INSTANCE = new BrowserLauncher();

    private BrowserLauncher() {
    }

    /**
     * Opens the given URL in an external application (e.g., the browser).
     *
     * <p>If any exception occurs while creating or starting the intent, this method returns {@code false}.
     *
     * @param context the context used to start the activity
     * @param url the URL to open
     * @return {@code true} if the browser was opened successfully, {@code false} otherwise
     */
    public final boolean openUrl(Context context, String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        boolean success;
        try {
            // No chooser is shown. Any exception while starting, such as ActivityNotFoundException
            // when no app handles the URL, is caught and turned into false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }
}
