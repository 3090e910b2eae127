/*
 * A ValueBase carrying a boxed Float and a boxed Integer.
 */
package app.map.value;

public final class FloatIntPair extends ValueBase {

    private final Float floatValue;
    private final Integer intValue;

    /**
     * The only public constructor; it always leaves intValue null.
     */
    public FloatIntPair(float value) {
        this(value, null);
    }

    private FloatIntPair(Float floatValue, Integer	intValue) {
        super();
        this.floatValue = floatValue;
        this.intValue = intValue;
    }

    public final Float getFloatValue() {
        return this.floatValue;
    }

    public final Integer getIntValue() {
        return this.intValue;
    }
}
