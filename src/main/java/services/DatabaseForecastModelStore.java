package services;

import app.forecast.ForecastModelStore;
import storage.DatabaseHelper;

import com.galtevia.data.ForecastModel;

import timber.log.Timber;

/**
 * Keeps, per forecast model, the last stored time in the object cache. A time that cannot be read
 * counts as never stored (0), so the next forecast request asks for everything.
 */
public final class DatabaseForecastModelStore implements ForecastModelStore {
    private static final String KEY_PREFIX = "forecastmodelstore_";

    private final DatabaseHelper databaseHelper;

    public DatabaseForecastModelStore(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    private static String key(ForecastModel forecastModel) {
        return KEY_PREFIX + forecastModel.getForecastName();
    }

    @Override
    public void storeModel(long time, ForecastModel forecastModel) {
        try {
            databaseHelper.put(key(forecastModel), time);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public long lastStoredTime(ForecastModel forecastModel) {
        try {
            Long time = databaseHelper.get(key(forecastModel), Long.class);
            return time != null ? time : 0L;
        } catch (Exception e) {
            Timber.e(e);
            return 0L;
        }
    }
}
