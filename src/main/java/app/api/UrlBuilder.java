/*
 * Formats request paths and encodes query values for the repositories; it keeps no state and is
 * reached through INSTANCE.
 */
package app.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

public final class UrlBuilder {

  public static final UrlBuilder INSTANCE = new UrlBuilder();

  private UrlBuilder() {
  }

  /**
   * Joins ids with commas, adding no spaces and no encoding: ["a","b","c"] gives "a,b,c", a single
   * id stays unchanged and an empty iterable gives "".
   */
  public final String joinSpotIds(Iterable<String> spotIds) {
    Intrinsics.checkNotNullParameter(spotIds, "spotIds");
    StringBuilder listBuilder;
    Iterator<String> it = spotIds.iterator();
    if (it.hasNext()) {
      listBuilder = new StringBuilder(it.next());
    } else {
      listBuilder = new StringBuilder("");
    }
    while (it.hasNext()) {
      listBuilder.append(',');
      listBuilder.append(it.next());
    }
    String joined = listBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(joined, "listBuilder.toString()");
    return joined;
  }

  public final String formatPath(String specFormat, Object... args) {
    Intrinsics.checkNotNullParameter(specFormat, "specFormat");
    Intrinsics.checkNotNullParameter(args, "args");
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    // Locale.US keeps the decimal point a dot whatever the device locale, so %f with 1.5 gives
    // 1.500000 rather than 1,500000.
    Locale locale = Locale.US;

    Object[] argsCopy = Arrays.copyOf(args, args.length);
    String formatted = java.lang.String.format(locale, specFormat, Arrays.copyOf(argsCopy, argsCopy.length));
    Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(locale, format, *args)");
    return formatted;
  }

  public final String encodeQueryValue(String s) {
    Intrinsics.checkNotNullParameter(s, "s");
    try {
      // URLEncoder turns a literal plus into %2B before the replacement below, so that replacement
      // touches only encoded spaces: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
      String encoded = URLEncoder.encode(s, "UTF-8");
      Intrinsics.checkNotNullExpressionValue(encoded, "encode(s, UTF_8)");
      // spaces become %20 instead of +
      String result = StringsKt.replace(encoded, "+", "%20", false);
      return result;
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException("UTF-8 encoding not supported", e);

    }
  }
}
