// Stand-in for com.google.firebase.auth.AdditionalUserInfo (Firebase Auth).
package com.google.firebase.auth;

public interface AdditionalUserInfo {
    /** True when the sign-in created the account. */
    boolean isNewUser();
}
