/*
 * Abstracts an elapsed-milliseconds reading so that time sources can be swapped.
 */
package app.forecast;

public interface Clock {
    long elapsedMillis();
}
