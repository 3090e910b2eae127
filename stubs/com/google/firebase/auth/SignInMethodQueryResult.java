// Stand-in for com.google.firebase.auth.SignInMethodQueryResult (Firebase Auth): the sign-in
// methods ("password", "google.com" …) known for an email address.
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}
