// Stand-in for com.google.android.vending.licensing.AESObfuscator of the Play Licensing
// Verification Library (LVL), which is not served by any registry. The stand-in policy stores no
// licence data, so nothing is ever obfuscated.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
