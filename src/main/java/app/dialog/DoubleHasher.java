/*
 * Hashes a double by XOR-folding the two halves of its 64-bit pattern.
 */
package app.dialog;

public final class DoubleHasher {
    public static final int hashDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        return (int) (bits ^ (bits >>> 32));
    }
}
