/*
 * Null-check helpers: checkSet throws IllegalStateException naming the type, while the other two
 * throw NullPointerException through Objects.requireNonNull, the last with a fixed message.
 */
package app.di;

import java.util.Objects;

public final class Preconditions {
    public static <T> void checkSet(T value, Class<T> type) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static <T> T checkNotNull(T value) {
        return Objects.requireNonNull(value);
    }

    public static <T> T checkNotNullProvided(T value) {
        return Objects.requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method");
    }
}
