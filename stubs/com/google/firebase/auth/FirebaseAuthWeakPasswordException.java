// Stand-in for com.google.firebase.auth.FirebaseAuthWeakPasswordException (Firebase Auth): a new
// account's password is shorter than 6 characters.
package com.google.firebase.auth;

public final class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    public FirebaseAuthWeakPasswordException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
