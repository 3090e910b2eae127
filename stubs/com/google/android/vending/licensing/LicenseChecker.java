// Stand-in for com.google.android.vending.licensing.LicenseChecker of the Play Licensing
// Verification Library (LVL), which needs the Play Store's licence server. There is no licence
// server here: every check is refused. checkAccess hands NOT_LICENSED to the policy and then calls
// the callback's dontAllow with NOT_LICENSED; it never calls allow.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    private final Policy policy;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        policy.processServerResponse(Policy.NOT_LICENSED);
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    /** Unbinds from the licence service; the stand-in holds no connection. */
    public synchronized void onDestroy() {
    }
}
