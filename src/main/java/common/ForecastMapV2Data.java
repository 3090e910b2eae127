/*
 * Holds three values of independent types, each set once in the constructor. The
 * getA/getFirst/first, getB/getSecond/second and getC/getThird/third triples each read the same
 * field, so any of the three naming styles returns the same value.
 */
package common;

/**
 * An immutable group of three values, read back as a, b and c.
 */
public final class ForecastMapV2Data<A, B, C> {
    private final A a;
    private final B b;
    private final C c;

    /**
     * No null checks are made: null values are stored and returned as given.
     */
    public ForecastMapV2Data(A a, B b, C c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public final A getA() {
        return a;
    }

    public final B getB() {
        return b;
    }

    public final C getC() {
        return c;
    }

    public final A getFirst() {
        return a;
    }

    public final B getSecond() {
        return b;
    }

    public final C getThird() {
        return c;
    }

    public final A first() {
        return a;
    }

    public final B second() {
        return b;
    }

    public final C third() {
        return c;
    }

    @Override
    public String toString() {
        // Each value prints through its own toString, and a null value as "null".
        return "ForecastMapV2Data(a=" + a + ", b=" + b + ", c=" + c + ")";
    }
}
