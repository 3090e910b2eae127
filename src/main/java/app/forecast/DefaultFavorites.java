package app.forecast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The spot ids a fresh favourites list starts with, chosen by the country of the device locale.
 * Countries without their own list get the general one.
 */
public final class DefaultFavorites {
    public static final DefaultFavorites INSTANCE = new DefaultFavorites();

    // Spot ids of the general default list and of the countries that have their own list.
    // They must name spots that the forecast server knows.
    private static final String[] GENERAL = new String[0];
    private static final Map<String, String[]> BY_COUNTRY = new HashMap<>();

    private DefaultFavorites() {
    }

    public String[] getSpotIds(Locale locale) {
        String[] ids = BY_COUNTRY.get(locale.getCountry());
        return (ids != null ? ids : GENERAL).clone();
    }
}
