package app.util;

import app.kotlin.l_2;
import app.kotlin.t_2;

import com.github.zafarkhaja.semver.c_2;

import java.util.Arrays;
import java.util.Locale;

public final class AppVersion {
    private final c_2 version;

    public AppVersion(String versionName) {
        l_2.e(versionName, "versionName");
        // Parsing happens here, so whatever c_2.v throws on a bad name comes from the constructor,
        // not from toVersionString.
        c_2 valueOf = c_2.v(versionName);
        l_2.d(valueOf, "valueOf(versionName)");
        this.version = valueOf;
    }

    public final String toVersionString() {
        t_2 stringFormatter = t_2.a;
        // Locale.US keeps the digits ASCII. Only the three values from h, i and k appear; for
        // example, 1, 2 and 3 give "1.2.3".
        String format = String.format(Locale.US, "%d.%d.%d", Arrays.copyOf(new Object[]{Integer.valueOf(this.version.h()), Integer.valueOf(this.version.i()), Integer.valueOf(this.version.k())}, 3));
        l_2.d(format, "java.lang.String.format(locale, format, *args)");
        return format;
    }
}
