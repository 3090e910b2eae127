/*
 * Carries a licensing outcome to the UI thread: when run, it passes the licensed and hacked flags
 * captured at construction to the owner's handleLicenseResponse.
 */
package app.license;

public final class ResultRunnable implements Runnable {
    public final LicenseResultHandler owner;
    public final boolean licensed;
    public final boolean hacked;

    public ResultRunnable(LicenseResultHandler owner, boolean licensed, boolean hacked) {
        this.owner = owner;
        this.licensed = licensed;
        this.hacked = hacked;
    }

    @Override
    public final void run() {
        this.owner.handleLicenseResponse(this.licensed, this.hacked);
    }
}
