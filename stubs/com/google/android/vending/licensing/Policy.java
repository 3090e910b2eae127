// Stand-in for com.google.android.vending.licensing.Policy of the Play Licensing Verification
// Library (LVL), which is not served by any registry. The response codes are the LVL's.
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    /** Takes the licence server's answer (one of the codes above). */
    void processServerResponse(int response);

    /** Whether the last answer allows using the app. */
    boolean allowAccess();
}
