package app.map.value;

/**
 * Common supertype of FloatIntPair, the two markers and ValueMapping; it holds no state.
 */
public abstract class ValueBase {

    // only the subclasses in this package extend it
    ValueBase() {
    }
}
