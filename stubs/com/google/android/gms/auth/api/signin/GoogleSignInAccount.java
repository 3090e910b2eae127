// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Play services auth): a
// signed-in Google account. Google sign-in is not available here, so none is ever made.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;

    private GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
