// Stand-in for com.google.firebase.auth.FederatedAuthProvider (Firebase Auth): a provider signed
// in through a web flow, see FirebaseAuth.startActivityForSignInWithProvider.
package com.google.firebase.auth;

public abstract class FederatedAuthProvider {
    public abstract String getProviderId();
}
