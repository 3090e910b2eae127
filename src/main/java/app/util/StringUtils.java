/*
 * Singleton string helpers. They provide null-tolerant case conversion fixed to Locale.US, a
 * case-insensitive comparison built on that, reversal by UTF-16 unit, and a lowercase hex MD5
 * digest of a string's UTF-8 bytes.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.HexFormat;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class StringUtils {
    public static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    public final boolean equalsIgnoreCase(String str, String str2) {
        // Either argument being null gives false, even when both are null. Otherwise both strings
        // are lowered with Locale.US and compared, so "ABC" equals "abc".
        return (str == null || str2 == null) ? false : Intrinsics.areEqual(toLowerCaseUs(str), toLowerCaseUs(str2));
    }

    public final String toLowerCaseUs(String str) {
        if (str == null) {
            return null;
        }
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String lowerCase = str.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
        return lowerCase;
    }

    public final String toUpperCaseUs(String str) {
        if (str == null) {
            return null;
        }
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String upperCase = str.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    public final String reverse(String str) {

        Intrinsics.checkNotNullParameter(str, "s");
        StringBuilder stringBuilder = new StringBuilder();

        // Walks from the last char down to index 0, and the check on j ends the loop after index 0
        // is appended. An empty string never enters the loop and gives "". A surrogate pair comes
        // out with its two halves swapped.
        for(int i = str.length() - 1; i >= 0; ) {
            int j = i - 1;
            stringBuilder.append(str.charAt(i));
            if (j < 0) {
                break;
            }
            i = j;
        }

        String s = stringBuilder.toString();

        Intrinsics.checkNotNullExpressionValue(s, "result.toString()");
        return s;
    }

    public final String md5Hex(String str) throws NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(str, "s");
        // getInstance declares NoSuchAlgorithmException, which this method passes on to its
        // caller.
        MessageDigest security = MessageDigest.getInstance("MD5");
        Charset forName = Charset.forName("UTF-8");
        Intrinsics.checkNotNullExpressionValue(forName, "Charset.forName(charsetName)");
        byte[] bytes = str.getBytes(forName);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        byte[] digest = security.digest(bytes);
        // HexFormat.of() writes lowercase hex, two digits per byte, so the 16-byte MD5 digest
        // always gives 32 characters.
        String a = HexFormat.of().formatHex(digest);
        Intrinsics.checkNotNullExpressionValue(a, "bytesToStringLowercase(digest)");
        return a;
    }
}
