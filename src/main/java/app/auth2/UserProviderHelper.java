/*
 * Maps a Firebase user and sign-in method to a provider label, and reads the provider id of the
 * last entry in a user's provider data. The private constructor means callers use the shared
 * INSTANCE.
 */
package app.auth2;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import login.LoginType;

public final class UserProviderHelper {
    public static final UserProviderHelper INSTANCE = new UserProviderHelper();

    private UserProviderHelper() {
    }

    /**
     * Returns null if either argument is null. When authMethod equals LoginType.USERID_PASSWORD's
     * value, the label reflects whether the email is verified; any other method is returned
     * unchanged.
     */
    public final String resolveProviderId(FirebaseUser currentUser, String authMethod) {
        String providerId;
        if (currentUser == null || authMethod == null) {
            return null;
        }
        if (Intrinsics.areEqual(authMethod, LoginType.USERID_PASSWORD.getValue())) {
            providerId = currentUser.isEmailVerified() ? "email-verified" : "email-unverified";
        } else {
            providerId = authMethod;
        }
        return providerId;
    }

    /**
     * A null user gives null; otherwise the provider id of the last element of getProviderData()
     * is returned.
     */
    public final String getLastProviderUid(FirebaseUser currentUser) {
        if (currentUser == null) {
            return null;
        }
        List<? extends UserInfo> providerData = currentUser.getProviderData();
        return providerData.get(providerData.size() - 1).getProviderId();
    }
}
