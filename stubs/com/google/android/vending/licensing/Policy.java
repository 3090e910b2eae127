// Stand-in for com.google.android.vending.licensing.Policy of the Play Licensing Verification
// Library (LVL), which is not served by any registry. The response code is the LVL's.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
