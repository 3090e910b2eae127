/*
 * Runnable that LicenseResultHandler.allow posts to the UI thread; when run, it calls the
 * handler's cleanupLicense.
 */
package app.license;

public final class CleanupRunnable implements Runnable {
    public final LicenseResultHandler owner;

    public CleanupRunnable(LicenseResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.cleanupLicense();
    }
}
