// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidUserException (Firebase Auth): no
// account exists for the email, or it was deleted.
package com.google.firebase.auth;

public final class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
