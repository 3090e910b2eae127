package app.map.value;

import o9.k_2;

/**
 * Final with a protected constructor, so only this package creates instances.
 */
public final class ValueMapping extends ValueBase {

    private k_2<Float, Float> floatMap;
    private k_2<Integer, Integer> intMap;

    public final k_2<Float, Float> getFloatMap() {
        return this.floatMap;
    }

    public final k_2<Integer, Integer> getIntMap() {
        return this.intMap;
    }

    protected ValueMapping() {
        super();
    }
}
