/*
 * Stores the HttpQuery given at construction as the HTTP access behind this UnitRepository
 * implementation.
 */
package app.api;

public final class SpotHttpRepository implements UnitRepository {

    private final HttpQuery httpQuery;

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public SpotHttpRepository(HttpQuery httpQuery) {
        this.httpQuery = httpQuery;
    }
}
