/*
 * Stateless singleton that passes three Boolean inputs, in order, to
 * AnnouncementRepository.createTuple, for RxJava operators that take a three-argument function.
 */
package app.forecast;
import io.reactivex.rxjava3.functions.Function3;

public final class CombinedFlagsMapper implements Function3 {
    public static final CombinedFlagsMapper INSTANCE = new CombinedFlagsMapper();

    private CombinedFlagsMapper() {
    }

    // Combines three boolean flags
    @Override
    public final Object apply(Object obj, Object obj2, Object obj3) {
        return AnnouncementRepository.createTuple((Boolean) obj, (Boolean) obj2, (Boolean) obj3);
    }
}
