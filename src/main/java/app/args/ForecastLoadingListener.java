/*
 * Pair of no-argument callbacks that show and hide a loading state.
 */
package app.args;

public interface ForecastLoadingListener {

    void showLoading();

    void hideLoading();

}
