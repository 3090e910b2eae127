/*
 * Picks the language code used in request URLs: the default locale's language if it is one of
 * seven codes, otherwise "en". For example, "de" stays "de" and "ja" gives "en".
 */
package app.api;

import java.util.Locale;
import java.util.Set;

public final class LanguageProvider {

  public static final LanguageProvider INSTANCE = new LanguageProvider();
  private static final Set<String> SUPPORTED_LANGUAGES = kotlin.collections.SetsKt.setOf(new String[]{"en", "de", "fr", "it", "nl", "es", "pt"});

  private LanguageProvider() {
  }

  // falls back to English for unsupported languages
  public final String currentLanguage() {
    String lang = Locale.getDefault().getLanguage();
    return SUPPORTED_LANGUAGES.contains(lang) ? lang : "en";
  }
}
