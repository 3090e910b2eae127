/*
 * Holds four values fixed at construction and hands each back through four getters that differ
 * only in name. No getter copies or checks its value, so a null given to the constructor comes
 * back as null, and changes to a held object show through every getter.
 */
package app.util;

/**
 * One step of a tooltip sequence: the balloon, the view it is anchored to, its gravity and an
 * optional pixel offset (null for the default).
 */
public final class TimeOverlayTuple<A, B, C, D> {
    private final A balloon;
    private final B anchor;
    private final C gravity;
    private final D offset;

    public TimeOverlayTuple(A balloon, B anchor, C gravity, D offset) {
        this.balloon = balloon;
        this.anchor = anchor;
        this.gravity = gravity;
        this.offset = offset;
    }

    public final A getBalloon() {
        return balloon;
    }

    public final B getAnchor() {
        return anchor;
    }

    public final C getGravity() {
        return gravity;
    }

    public final D getOffset() {
        return offset;
    }

    /**
     * Letter aliases: getA to getD return the same fields as the named getters above.
     */
    public final A getA() {
        return balloon;
    }

    public final B getB() {
        return anchor;
    }

    public final C getC() {
        return gravity;
    }

    public final D getD() {
        return offset;
    }

    /**
     * These ordinal aliases, and first() to fourth() below, follow the order of the constructor's
     * parameters.
     */
    public final A getFirst() {
        return balloon;
    }

    public final B getSecond() {
        return anchor;
    }

    public final C getThird() {
        return gravity;
    }

    public final D getFourth() {
        return offset;
    }

    public final A first() {
        return balloon;
    }

    public final B second() {
        return anchor;
    }

    public final C third() {
        return gravity;
    }

    public final D fourth() {
        return offset;
    }
}
