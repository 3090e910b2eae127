/*
 * A ValueBase exposing a float pair and an integer pair. The class is final, so its protected
 * constructor is usable only within this package.
 */
package app.map.value;

import kotlin.Pair;

public final class ValueMapping extends ValueBase {

    private Pair<Float, Float> floatMap;
    private Pair<Integer, Integer> intMap;

    public final Pair<Float, Float> getFloatMap() {
        return this.floatMap;
    }

    public final Pair<Integer, Integer> getIntMap() {
        return this.intMap;
    }

    protected ValueMapping() {
        super();
    }
}
