/*
 * Callback for memory-trim requests; the level is passed through as an int.
 */
package app.forecast;

public interface TrimMemoryListener {
    void onTrim(int level);
}
