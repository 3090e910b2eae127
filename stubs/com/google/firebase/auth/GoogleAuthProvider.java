// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Auth). Its credentials are
// refused by the local FirebaseAuth stand-in: Google sign-in needs Google's servers, which are not
// available here.
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential() {
            @Override
            public String getProvider() {
                return PROVIDER_ID;
            }
        };
    }
}
