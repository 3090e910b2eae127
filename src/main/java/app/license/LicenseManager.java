package app.license;

import android.provider.Settings;

import com.galtevia.app.GalteviaApplication;

import app.activity.BaseActivity;
import app.util.NetworkUtils;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public final class LicenseManager {
    private final LicenseCheckerCallback callback;
    private final LicenseChecker checker;
    // Salt for the license data obfuscator.
    private static final byte[] obfuscationSalt = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private final BaseActivity activity;

    public LicenseManager(BaseActivity activity, LicenseCheckerCallback callback) {
        this.callback = callback;
        this.activity = activity;

        String deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        String packageName = activity.getPackageName();
        this.checker = new LicenseChecker(activity, new ServerManagedPolicy(activity, new AESObfuscator(obfuscationSalt, packageName, deviceId)), "MIIBIjANBgkqhkiG9w0VMPGPGTNLVL0OXCNVRwGCKNLFxECwrBNz9O2etGYSu/MrqHuryDxg5XjFfIblGUNT4sGjNT5vBj5cL90t7lqN9vMkRG9pu1rsKqKt2IWsjWhh6oAfpuR/TpcNWX0NnNvj/ab1sWy7U/7Sv42S+Vm1uWKHh6VOLq6YBDHVH3S4C3JYpIoY57tOs9KibrqJGDJSrCkfc63zxYTdoLp1NC0Q4rOD5LcWtUASS5r03khpFt7urQ83kK517uRh8/wmxPttVHqY/DgwNRoQC659HJIsO0t7194SBlDo/k6RY+pV3/CzS9+L5zvi5i6NwCTCxcqKBk5UAMtL9ZNbgdoosTwGu/TA3oBaFmYtp0uy3INcqPXc6DKYHBKU");
    }

    public void checkLicense() {
        boolean allowRemoteChecks;
        long now = System.currentTimeMillis();

        // Example: if the last check was 3 days ago and the device is on mobile data that is not
        // high speed, delta is 259200000 ms. That is under weekMS, so no remote check runs.
        long delta = now - this.activity.preferences.getLastLicenseCheck();

        long weekMS = 604800000L;

        // On a slow connection the check is skipped while the last one is at most a week old.
        boolean skipCheck = !NetworkUtils.INSTANCE.isWifiConnected(this.activity) && !NetworkUtils.INSTANCE.isHighSpeedMobile(this.activity) && delta <= weekMS;

        if (skipCheck) {
            allowRemoteChecks = false;
        } else {
            allowRemoteChecks = true;
        }

        GalteviaApplication.Companion.isDebug();
        // A remote check needs some network connection. LicenseCache.startCheck records the start
        // time and clears the last response time; allow() is accepted only after this call.
        if (NetworkUtils.INSTANCE.isNetworkConnected(this.activity) && allowRemoteChecks) {
            LicenseCache.getInstance().startCheck();
            this.checker.checkAccess(this.callback);
        }
    }

    public void release() {
        LicenseChecker licenseChecker = this.checker;
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }
    }
}
