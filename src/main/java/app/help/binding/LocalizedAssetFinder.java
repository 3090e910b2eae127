package app.help.binding;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.ArraysKt;

public final class LocalizedAssetFinder {

    public static final LocalizedAssetFinder instance = new LocalizedAssetFinder();
    /**
     * Languages that have their own asset variant. Any other locale language is mapped to the
     * English suffix.
     */
    private static final Set<String> SUPPORTED_LANGUAGES = new HashSet<String>(ArraysKt.toList(new String[] { "en", "de", "fr", "it", "nl", "es", "pt" }));

    private LocalizedAssetFinder() {
    }

    /**
     * Selects the best fitting version of an asset depending on locale.
     *
     * @param file the asset's name without "-{lang}"
     * @param extension the asset's file extension
     * @param context application's context
     * @param locale user's preferred locale
     *
     * @return the best fitting asset's name, or null if there is none
     */
    @Nullable
    public String findLocalizedAsset(@NonNull String file, @NonNull String extension, @NonNull Context context, @NonNull Locale locale) {
        AssetManager am = context.getAssets();
        String assetFileName = null;
        try {
            // Lists only the asset root, so assets in subfolders are never matched.
            String[] files = am.list("");
            // A null listing is treated as no assets at all, which makes the result null.
            List<String> assets = files != null ? ArraysKt.toList(files) : new ArrayList<String>();
            assetFileName = pickAssetName(file, extension, assets, locale);
        } catch (IOException e) {
            // do nothing
        }
        // Stays null when listing the assets throws an IOException.
        return assetFileName;
    }

    @Nullable
    private String pickAssetName(@NonNull String base, @NonNull String extension, @NonNull List<String> files, @NonNull Locale locale) {
        // Example: base "help", extension "html" and locale fr give "help-fr.html". An unsupported
        // language such as ja gives "help-en.html".
        String fileName = buildAssetName(base, extension, locale);
        // Fallback name has no suffix, e.g. "help.html". It is tried only when the localized name
        // is absent.
        String fileNameEnglish = buildAssetName(base, extension, null);
        String assetName = null;
        if (files.contains(fileName)) {
            assetName = fileName;
        } else if (files.contains(fileNameEnglish)) {
            assetName = fileNameEnglish;
        }
        return assetName;
    }

    // A null locale yields the name without any language suffix
    @NonNull
    private String buildAssetName(@NonNull String base, @NonNull String extension, @Nullable Locale locale) {
        String assetName;
        if (locale == null) {
            assetName = String.format(Locale.US, "%s.%s", base, extension);
        } else {
            String langSuffix;
            if (SUPPORTED_LANGUAGES.contains(locale.getLanguage())) {
                langSuffix = "-" + locale.getLanguage();
            } else {
                langSuffix = "-" + Locale.ENGLISH.getLanguage();
            }
            assetName = String.format(Locale.US, "%s%s.%s", base, langSuffix, extension);
        }
        return assetName;
    }

}
