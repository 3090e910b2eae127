// Stand-in for com.google.android.vending.licensing.LicenseChecker of the Play Licensing
// Verification Library (LVL), which needs the Play Store's licence server. There is no licence
// server here: every check is refused. checkAccess calls the callback's dontAllow with
// NOT_LICENSED; it never calls allow.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    /** Unbinds from the licence service; the stand-in holds no connection. */
    public synchronized void onDestroy() {
    }
}
