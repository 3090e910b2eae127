// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Play services auth):
// what a Google sign-in asks for. Google sign-in is not available here (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    /**
     * The library's DEFAULT_SIGN_IN asks for the user's ID and basic profile. This one only holds
     * a null server client ID and no email request.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    private final String serverClientId;
    private final boolean requestEmail;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.requestEmail = options.requestEmail;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            this.requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
