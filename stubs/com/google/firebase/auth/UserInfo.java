// Stand-in for com.google.firebase.auth.UserInfo (Firebase Auth): one identity provider's view of
// a user ("firebase", "password", "google.com", "apple.com").
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getProviderId();

    String getEmail();

    String getDisplayName();
}
