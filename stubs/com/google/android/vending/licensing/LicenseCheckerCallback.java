// Stand-in for com.google.android.vending.licensing.LicenseCheckerCallback of the Play Licensing
// Verification Library (LVL), which is not served by any registry. The stand-in LicenseChecker only
// ever calls dontAllow.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
