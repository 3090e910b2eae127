/*
 * Singleton predicate passing its Boolean input to CurrentConditionsWidget.isTrue; updateAll uses
 * it to end the authorization stream.
 */
package app.widget;

import io.reactivex.rxjava3.functions.Predicate;

public final class TrueFilter implements Predicate {
    public static final TrueFilter INSTANCE = new TrueFilter();

    private TrueFilter() {
    }

    @Override
    public final boolean test(Object object) {
        return CurrentConditionsWidget.isTrue((Boolean) object);
    }
}
