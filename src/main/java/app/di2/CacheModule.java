/*
 * Builds three cache objects under the app's cache directory, each in its own subdirectory and
 * each sized at 20971520 bytes: two okhttp Cache instances and a DatabaseHelper called apiCache.
 * Every call creates a fresh object, so sharing one instance is up to the caller.
 */
package app.di2;

import android.content.Context;

import storage.DatabaseConfig;
import storage.DatabaseHelper;
import java.io.File;
import okhttp3.Cache;

public class CacheModule {
    Cache provideHttpCache(Context context) {
        File file = new File(context.getCacheDir(), "httpCache");

        // 20 MiB
        return new Cache(file, 20971520L);
    }

    DatabaseHelper provideApiCache(Context context) {

        File cacheDir = context.getCacheDir();

        DatabaseConfig config = new DatabaseConfig(new File(cacheDir, "apiCache"),
                1504107963, 1, 20971520);

        return new DatabaseHelper(config);
    }

    /**
     * Points at "cache", not "httpCache", so this Cache and the one from provideHttpCache keep
     * their files apart.
     */
    Cache provideCache(Context context) {
        File file = new File(context.getCacheDir(), "cache");

        return new Cache(file, 20971520L);
    }
}
