// Stand-in for com.google.android.vending.licensing.util.Base64DecoderException of the Play
// Licensing Verification Library (LVL), which is not served by any registry: thrown when a string
// is no valid Base64.
package com.google.android.vending.licensing.util;

public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
