/*
 * Turns announcements into URLs a view can load and gives announcement buttons their captions.
 * resolveUrl is the entry point: for a LocalAnnouncement it lists the root of the app's assets and
 * hands the names to findLocalFile, which picks the best-matching .html file by locale and tablet
 * flag. For any other announcement it returns the content URL, normalized against a base URL when
 * one is given. getButtonLabel maps placeholder button texts to localized strings. The class holds
 * no state and is reached through its one static instance.
 */
package app.announcement;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.AssetManager;

import com.galtevia.R;
import com.galtevia.data.Announcement;
import com.galtevia.data.AnnouncementButton;
import com.galtevia.data.LocalAnnouncement;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.api.ServerEnvironment;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class AnnouncementUrlResolver {
    /**
     * Shared instance; resolveUrl calls findLocalFile through it, and the private constructor
     * keeps it the only one.
     */
    public static final AnnouncementUrlResolver instance = new AnnouncementUrlResolver();

    private AnnouncementUrlResolver() {
    }

    // Tries the requested variant first, then falls back to US locale and the default variant.
    public final String findLocalFile(LocalAnnouncement announcement, List<String> files, Locale locale, boolean isTabletView) {
        Intrinsics.checkNotNullParameter(announcement, "announcement");
        Intrinsics.checkNotNullParameter(files, "files");
        Intrinsics.checkNotNullParameter(locale, "locale");
        String localized = announcement.getContentUrl(locale, isTabletView) + ".html";
        Locale locale2 = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale2, "US");
        String str = announcement.getContentUrl(locale2, isTabletView) + ".html";
        String str2 = announcement.getContentUrl(locale, false) + ".html";
        Locale locale3 = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale3, "US");
        String str3 = announcement.getContentUrl(locale3, false) + ".html";
        if (files.contains(localized)) {
            return localized;
        }
        if (files.contains(str)) {
            return str;
        }
        if (files.contains(str2)) {
            return str2;
        }
        if (files.contains(str3)) {
            return str3;
        }
        // Null tells resolveUrl that no asset matched, and it passes that on as a null URL.
        return null;
    }

    /**
     * A button whose text is a known '#' placeholder gets a localized resource string, and any
     * other text is shown as-is. '#close' or empty text maps to the close label only on a dismiss
     * button; on any other button it falls through every check and is returned literally.
     */
    public final String getButtonLabel(AnnouncementButton announcementButton, Context context) {
        Intrinsics.checkNotNullParameter(announcementButton, "announcementButton");
        Intrinsics.checkNotNullParameter(context, "context");
        if (announcementButton.isDismissButton() && (announcementButton.getText().length() == 0 || Intrinsics.areEqual(announcementButton.getText(), "#close"))) {
            String string = context.getResources().getString(R.string.generic_close);
            Intrinsics.checkNotNullExpressionValue(string, "context.resources.getStr\u2026g(R.string.generic_close)");
            return string;
        } else if (Intrinsics.areEqual(announcementButton.getText(), "#letsgo")) {
            String string2 = context.getResources().getString(R.string.general_letsgo);
            Intrinsics.checkNotNullExpressionValue(string2, "context.resources.getStr\u2026(R.string.general_letsgo)");
            return string2;
        } else if (Intrinsics.areEqual(announcementButton.getText(), "#okay")) {
            String string3 = context.getResources().getString(R.string.general_okay);
            Intrinsics.checkNotNullExpressionValue(string3, "context.resources.getString(R.string.general_okay)");
            return string3;
        } else if (Intrinsics.areEqual(announcementButton.getText(), "#rateus")) {
            String string4 = context.getResources().getString(R.string.general_rateus);
            Intrinsics.checkNotNullExpressionValue(string4, "context.resources.getStr\u2026(R.string.general_rateus)");
            return string4;
        } else if (Intrinsics.areEqual(announcementButton.getText(), "#nothanks")) {
            String string5 = context.getResources().getString(R.string.generic_no_thanks);
            Intrinsics.checkNotNullExpressionValue(string5, "context.resources.getStr\u2026string.generic_no_thanks)");
            return string5;
        } else if (Intrinsics.areEqual(announcementButton.getText(), "#howtousewidgets")) {
            String string6 = context.getResources().getString(R.string.general_how_to_use_widgets);
            Intrinsics.checkNotNullExpressionValue(string6, "context.resources.getStr\u2026neral_how_to_use_widgets)");
            return string6;
        } else if (Intrinsics.areEqual(announcementButton.getText(), "#plusupsell")) {
            String string7 = context.getResources().getString(R.string.general_learn_more_galtevia_plus);
            Intrinsics.checkNotNullExpressionValue(string7, "{\n            context.re\u2026indfinder_plus)\n        }");
            return string7;
        } else {
            return announcementButton.getText();
        }
    }

    /**
     * For local announcements, locale and isTablet pick the asset variant and baseUrl is ignored.
     * For remote ones, locale and isTablet are unused and a non-null baseUrl goes to
     * ServerEnvironment.normalizeUrl with the content URL.
     */
    public final String resolveUrl(Announcement announcement, Context context, Locale locale, boolean isTablet, String baseUrl) {
        String str2;
        Intrinsics.checkNotNullParameter(announcement, "announcement");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(locale, "locale");
        if (announcement instanceof LocalAnnouncement) {
            AssetManager assets = context.getAssets();
            List<String> list = null;
            try {
                // Lists only the top level of the assets folder, so announcement files must sit at
                // the root. A null result becomes an empty list, so findLocalFile still runs and
                // returns null.
                String[] assetNames = assets.list("");
                if (assetNames != null) {
                    list = ArraysKt.asList(assetNames);
                }
                if (list == null) {
                    list = CollectionsKt.emptyList();
                }
                str2 = instance.findLocalFile((LocalAnnouncement) announcement, list, locale, isTablet);
            } catch (IOException e) {
                str2 = null;
            }
            if (str2 != null) {
                return "file:///android_asset/" + str2;
            }
            return null;
        } else {
            if (baseUrl != null) {
                return ServerEnvironment.Companion.normalizeUrl(announcement.getContentUrl(), baseUrl);
            }
            // Without a base URL, the content URL is returned unchanged.
            return announcement.getContentUrl();
        }
    }
}
