// Stand-in for com.google.firebase.auth.FirebaseAuthWebException (Firebase Auth): a failed web
// sign-in flow (the code "ERROR_WEB_CONTEXT_CANCELED" means the user closed it).
package com.google.firebase.auth;

public final class FirebaseAuthWebException extends FirebaseAuthException {
    public FirebaseAuthWebException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
