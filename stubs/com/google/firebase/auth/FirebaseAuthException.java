// Stand-in for com.google.firebase.auth.FirebaseAuthException (Firebase Auth): a failed sign-in
// operation of the local FirebaseAuth stand-in, with Firebase's error code (e.g.
// "ERROR_WRONG_PASSWORD"). The real class extends com.google.firebase.FirebaseException; no code
// here names that class, so this one extends Exception directly.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
