/*
 * Parses a semantic version string once, at construction, and renders only its major, minor and
 * patch numbers as a dotted string.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import com.github.zafarkhaja.semver.Version;

import java.util.Arrays;
import java.util.Locale;

public final class AppVersion {
    private final Version version;

    public AppVersion(String versionName) {
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Version valueOf = Version.valueOf(versionName);
        Intrinsics.checkNotNullExpressionValue(valueOf, "valueOf(versionName)");
        this.version = valueOf;
    }

    public final String toVersionString() {
        StringCompanionObject stringFormatter = StringCompanionObject.INSTANCE;
        // Pre-release and build parts are dropped, so 1.4.2-beta+7 becomes 1.4.2. Locale.US keeps
        // the %d digits ASCII whatever the device locale is.
        String format = String.format(Locale.US, "%d.%d.%d", Arrays.copyOf(new Object[]{Integer.valueOf(this.version.getMajorVersion()), Integer.valueOf(this.version.getMinorVersion()), Integer.valueOf(this.version.getPatchVersion())}, 3));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
        return format;
    }
}
