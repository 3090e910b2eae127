package app.auth2;

import com.google.firebase.auth.FirebaseUser;

import java.util.List;

import app.kotlin.l_2;
import login.LoginType;
import app.auth3.i_2;

public final class UserProviderHelper {
    public static final UserProviderHelper INSTANCE = new UserProviderHelper();

    private UserProviderHelper() {
    }

    /**
     * Returns null when either argument is null. For password logins one of two fixed labels is
     * returned, chosen by currentUser.I(). Any other method is returned unchanged.
     */
    public final String resolveProviderId(FirebaseUser currentUser, String authMethod) {
        String providerId;
        if (currentUser == null || authMethod == null) {
            return null;
        }
        if (l_2.a(authMethod, LoginType.USERID_PASSWORD.getValue())) {
            providerId = currentUser.I() ? "email-verified" : "email-unverified";
        } else {
            providerId = authMethod;
        }
        return providerId;
    }

    /**
     * Expects a non-empty provider list and uses its last entry.
     */
    public final String getLastProviderUid(FirebaseUser currentUser) {
        if (currentUser == null) {
            return null;
        }
        List<? extends i_2> providerData = currentUser.Z0();
        return providerData.get(providerData.size() - 1).K0();
    }
}
