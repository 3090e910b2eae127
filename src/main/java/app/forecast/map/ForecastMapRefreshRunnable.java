/*
 * Runnable that calls MapUpdateTasks.refresh on the instance it was built with, each time it runs.
 */
package app.forecast.map;

public final class ForecastMapRefreshRunnable implements Runnable {
    public final MapUpdateTasks mapUpdateTasks;

    public ForecastMapRefreshRunnable(MapUpdateTasks mapUpdateTasks) {
        this.mapUpdateTasks = mapUpdateTasks;
    }

    @Override
    public final void run() {
        MapUpdateTasks.refresh(this.mapUpdateTasks);
    }
}
