// Stand-in for com.google.android.vending.licensing.AESObfuscator of the Play Licensing
// Verification Library (LVL), which is not served by any registry. The stand-in policy stores no
// licence data, so nothing is ever obfuscated; the constructor only keeps its arguments.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    private final byte[] salt;
    private final String applicationId;
    private final String deviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.salt = salt;
        this.applicationId = applicationId;
        this.deviceId = deviceId;
    }
}
