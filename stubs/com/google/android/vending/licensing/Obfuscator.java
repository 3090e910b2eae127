// Stand-in for com.google.android.vending.licensing.Obfuscator of the Play Licensing Verification
// Library (LVL), which is not served by any registry.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
