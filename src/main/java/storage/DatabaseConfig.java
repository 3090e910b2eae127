package storage;

import java.io.File;

/**
 * Where and how large the on-disk object cache is: its directory, the app version whose entries it
 * holds (a different version starts it empty), the number of values per entry and its maximum
 * size in bytes.
 */
public final class DatabaseConfig {
    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;

    public DatabaseConfig(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public File getDirectory() {
        return directory;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public int getValueCount() {
        return valueCount;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
