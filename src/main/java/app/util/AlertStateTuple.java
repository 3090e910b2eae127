package app.util;

/**
 * The state for one widget update: the forecast and current-conditions results, the spot, the
 * widget id, whether the preview is shown and whether the spot has an active alert.
 */
public final class AlertStateTuple<A, B, C, D, E, F> {
    private final A forecastResult;
    private final B conditionsResult;
    private final C spot;
    private final D index;
    private final E flag;
    private final F hasAlert;

    public AlertStateTuple(A forecastResult, B conditionsResult, C spot, D index, E flag, F hasAlert) {
        this.forecastResult = forecastResult;
        this.conditionsResult = conditionsResult;
        this.spot = spot;
        this.index = index;
        this.flag = flag;
        this.hasAlert = hasAlert;
    }

    public final A getForecastResult() {
        return forecastResult;
    }

    public final B getConditionsResult() {
        return conditionsResult;
    }

    public final C getSpot() {
        return spot;
    }

    public final D getIndex() {
        return index;
    }

    public final E getFlag() {
        return flag;
    }

    public final F getHasAlert() {
        return hasAlert;
    }
}
