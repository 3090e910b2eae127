/*
 * Shared helpers: a null-safe equality predicate for RxJava and a check that an int argument is
 * positive.
 */
package app.util2;

import java.util.Objects;

import io.reactivex.rxjava3.functions.BiPredicate;

public final class ValueUtils {
    static final BiPredicate<Object, Object> EQUALITY = new ObjectEquality();

    @SuppressWarnings("unchecked")
    public static <T> BiPredicate<T, T> equalityPredicate() {
        // One stateless instance serves every type T, since test accepts any Object.
        return (BiPredicate<T, T>) EQUALITY;
    }

    public static int requirePositive(int value, String parameterName) {
        if (value <= 0) {
            // Zero fails as well: value 0 with name count gives the message count > 0 required but
            // it was 0.
            throw new IllegalArgumentException(parameterName + " > 0 required but it was " + value);
        } else {
            return value;
        }
    }

    static final class ObjectEquality implements BiPredicate<Object, Object> {
        @Override
        public boolean test(Object o1, Object o2) {
            return Objects.equals(o1, o2);
        }
    }
}
