package app.license;

/**
 * Timestamps are in milliseconds, and 0 means not set.
 */
public final class LicenseCache {
    private static final LicenseCache INSTANCE = new LicenseCache();
    private long lastCheckTime;
    private long lastResponseTime;

    private LicenseCache() {
    }

    public static LicenseCache getInstance() {
        return INSTANCE;
    }

    /**
     * Clears the response time, so a response to an earlier check no longer counts as fresh.
     */
    void startCheck() {
        this.lastCheckTime = System.currentTimeMillis();
        this.lastResponseTime = 0;
    }

    // True when a check was started and a response arrived within the last ten minutes.
    boolean isFresh() {
        long now = System.currentTimeMillis();
        return (this.lastCheckTime == 0 || this.lastResponseTime < now - 600000L) ? false : true;
    }

    /**
     * isFresh stays true for 600000 ms, which is 10 minutes after this call.
     */
    public void markResponse() {
        this.lastResponseTime = System.currentTimeMillis();
    }
}
