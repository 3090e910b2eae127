// Stand-in for com.google.android.vending.licensing.util.Base64 of the Play Licensing Verification
// Library (LVL), which is not served by any registry. decode is a real Base64 decode (standard
// alphabet, padding optional, white space ignored).
package com.google.android.vending.licensing.util;

public class Base64 {
    private Base64() {
    }

    public static byte[] decode(String source) throws Base64DecoderException {
        String compact = source.replaceAll("\\s", "");
        try {
            return java.util.Base64.getDecoder().decode(compact);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
