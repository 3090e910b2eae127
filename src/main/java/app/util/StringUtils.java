package app.util;

import app.kotlin.l_2;

import com.google.android.gms.common.util.Hex;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class StringUtils {
    public static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    /**
     * A null on either side gives false, even when both are null.
     */
    public final boolean equalsIgnoreCase(String str, String str2) {
        return (str == null || str2 == null) ? false : l_2.a(toLowerCaseUs(str), toLowerCaseUs(str2));
    }

    public final String toLowerCaseUs(String str) {
        if (str == null) {
            return null;
        }
        // Locale.US makes the result independent of the device locale. In a Turkish locale, "I"
        // would lower-case to a dotless i.
        Locale locale = Locale.US;
        l_2.d(locale, "US");
        String lowerCase = str.toLowerCase(locale);
        l_2.d(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
        return lowerCase;
    }

    public final String toUpperCaseUs(String str) {
        if (str == null) {
            return null;
        }
        Locale locale = Locale.US;
        l_2.d(locale, "US");
        String upperCase = str.toUpperCase(locale);
        l_2.d(upperCase, "(this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    public final String reverse(String str) {

        l_2.e(str, "s");
        StringBuilder stringBuilder = new StringBuilder();

        // Reverses char by char, so a surrogate pair comes out in swapped order. An empty string
        // gives "".
        for(int i = str.length() - 1; i >= 0; ) {
            int j = i - 1;
            stringBuilder.append(str.charAt(i));
            if (j < 0) {
                break;
            }
            i = j;
        }

        String s = stringBuilder.toString();

        l_2.d(s, "result.toString()");
        return s;
    }

    /**
     * MD5 over the UTF-8 bytes, returned as 32 hex characters.
     */
    public final String md5Hex(String str) throws NoSuchAlgorithmException {
        l_2.e(str, "s");
        MessageDigest security = MessageDigest.getInstance("MD5");
        Charset forName = Charset.forName("UTF-8");
        l_2.d(forName, "Charset.forName(charsetName)");
        byte[] bytes = str.getBytes(forName);
        l_2.d(bytes, "(this as java.lang.String).getBytes(charset)");
        byte[] digest = security.digest(bytes);
        String a = Hex.a(digest);
        l_2.d(a, "bytesToStringLowercase(digest)");
        return a;
    }
}
