// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (Firebase Auth): an
// account with that email exists already.
package com.google.firebase.auth;

public final class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
