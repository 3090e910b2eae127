// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth): a credential of an
// identity provider, passed to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public abstract class AuthCredential {
    /** The provider id, e.g. "google.com". */
    public abstract String getProvider();
}
