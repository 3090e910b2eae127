/*
 * Receives licensing results and acts on them on the activity's UI thread. allow, dontAllow and
 * applicationError may arrive off the UI thread, so each posts a CleanupRunnable or a
 * ResultRunnable; nothing is posted once the activity is finishing. An accepted allow records a
 * license check in preferences. Every other outcome goes to handleLicenseResponse, which logs
 * analytics events and may show a retry dialog or call notifyDenied, a hook that subclasses can
 * override.
 */
package app.license;

import com.galtevia.app.GalteviaApplication;

import app.activity.BaseActivity;
import app.util.NetworkUtils;
import timber.log.Timber;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public class LicenseResultHandler implements LicenseCheckerCallback {
    private final BaseActivity activity;

    public LicenseResultHandler(BaseActivity activity) {
        this.activity = activity;
    }

    protected void notifyDenied(boolean hacked) {
    }

    protected void cleanupLicense() {
        this.activity.preferences.recordLicenseCheck();
    }

    protected void handleLicenseResponse(boolean licenseOk, boolean hacked) {
        long now = System.currentTimeMillis();
        long delta = now - this.activity.preferences.getLastLicenseCheck();
        long weekMS = 604800000L;
        // deltaDays is -1 when no check was ever recorded; otherwise it is the whole days since
        // the last check. For example, a delta of 200000000 ms gives 2.
        long deltaDays = this.activity.preferences.getLastLicenseCheck() == 0 ? -1L : delta / 86400000L;
        if (licenseOk) {
            if (NetworkUtils.INSTANCE.isNetworkConnected(this.activity)) {
                GalteviaApplication.Companion.isDebug();
                // A valid license whose last recorded check is more than a week old shows the
                // retry dialog. The allow event below is sent in every licensed case.
                if (delta > weekMS) {
                    if (deltaDays != -1) {
                        this.activity.analyticsService.sendFirebaseEvent2("license_check_retry", (int) deltaDays, null, "retry", null);
                    } else {
                        this.activity.analyticsService.sendFirebaseEvent2("license_check_retry", (int) deltaDays, null, "retry_unchecked", null);
                    }
                    showRetryDialog();
                }
            }
            this.activity.analyticsService.sendFirebaseEvent2("license_check_retry", (int) deltaDays, null, "allow", null);
            return;
        }
        if (hacked) {
            this.activity.analyticsService.sendFirebaseEvent2("license_check_deny", null, null, "hacked", null);
            notifyDenied(true);
        } else if (delta > weekMS) {
            if (deltaDays != -1) {
                this.activity.analyticsService.sendFirebaseEvent2("license_check_deny", (int) deltaDays, null, "deny", null);
            } else {
                this.activity.analyticsService.sendFirebaseEvent2("license_check_deny", (int) deltaDays, null, "deny_unchecked", null);
            }
            notifyDenied(false);
        } else {
            this.activity.analyticsService.sendFirebaseEvent2("license_check_deny", (int) deltaDays, null, "allow", null);
        }
    }

    private void showRetryDialog() {
        this.activity.showDialog(10100);
    }

    @Override
    public void allow(int reason) {
        // Only accepted when it follows a recent check started by this app; otherwise reported as result 0.
        if (LicenseCache.getInstance().isFresh()) {
            if (!this.activity.isFinishing()) {
                this.activity.runOnUiThread(new CleanupRunnable(this));
            }
        } else {
            dontAllow(0);
        }
    }

    @Override
    public void applicationError(int reason) {
        Timber.e("Licensing service error: %d", reason);
        dontAllow(2055);
    }

    @Override
    public void dontAllow(int licenseResult) {
        // Result 4233 is handled as licensed and 0 as tampered. Any other code, such as 2055 from
        // applicationError, is neither.
        boolean licenseOk = 4233 == licenseResult;
        boolean hacked = licenseResult == 0;
        if (!this.activity.isFinishing()) {
            this.activity.runOnUiThread(new ResultRunnable(this, licenseOk, hacked));
        }
    }
}
