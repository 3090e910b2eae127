package app.api;

/**
 * The HTTP-backed repository that AppModule provides (a SpotHttpRepository over HttpQuery) and
 * that the settings screens and the tracking setup receive. No caller invokes a member on it.
 */
public interface UnitRepository {
}
