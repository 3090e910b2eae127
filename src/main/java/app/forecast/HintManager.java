/*
 * Declares hint types, each with a fixed priority and maximum show count, plus the calls to check
 * whether a hint was shown, to show one (optionally forced) and to reset them all.
 */
package app.forecast;

public interface HintManager {

    enum HintType {
        SEARCH(0, 1),
        EDIT_FAVORITES(1, 2),
        CUSTOMIZE_FAVORITES(1, 2),
        MAP_BUTTON(4, 2),
        MAP_ONBOARDING(0, 0),
        LONG_PRESS_FORECAST_LIST(9, 2),
        LONG_PRESS_FORECAST_LIST_DIRECT(1, 2),
        STANDARD_FAVORITES(0, 0),
        PLUS_UPGRADE_HINT_5(0, 5),
        WIND_ALERT_CONFIG_TUTORIAL(0, 0),
        WIND_ALERT_ADD_HINT(0, 2);

        private final int maxShows;
        private final int priority;

        /**
         * Arguments are (priority, maxShows), so SEARCH(0, 1) has priority 0 and maxShows 1.
         * Several constants share values, such as EDIT_FAVORITES and CUSTOMIZE_FAVORITES.
         */
        HintType(int priority, int maxShows) {
            this.priority = priority;
            this.maxShows = maxShows;
        }

        public final int getPriority() {
            return priority;
        }

        public final int getMaxShows() {
            return maxShows;
        }
    }

    boolean isHintShown(HintType hintType);

    void resetHints();

    void showHint(HintType hintType, boolean force);
}
