// Stand-in for com.google.firebase.auth.OAuthProvider (Firebase Auth), e.g. for Apple sign-in.
// The local FirebaseAuth stand-in has no web sign-in service, so a sign-in with it always fails.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public final class OAuthProvider extends FederatedAuthProvider {
    private final String providerId;
    private final List<String> scopes;

    private OAuthProvider(String providerId, List<String> scopes) {
        this.providerId = providerId;
        this.scopes = scopes;
    }

    public static Builder newBuilder(String providerId, FirebaseAuth firebaseAuth) {
        return new Builder(providerId);
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    public static final class Builder {
        private final String providerId;
        private List<String> scopes = new ArrayList<>();

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes = new ArrayList<>(scopes);
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId, scopes);
        }
    }
}
