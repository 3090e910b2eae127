// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth): an account of the local
// FirebaseAuth stand-in. No mail is ever sent here, so an email address stays unverified.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    /** Lifetime of an ID token, as with Firebase: one hour. */
    private static final long TOKEN_LIFETIME_SECONDS = 3600L;

    private final FirebaseAuth auth;
    private final FirebaseAuth.Account account;
    private String idToken;
    private long idTokenExpiresAt;

    FirebaseUser(FirebaseAuth auth, FirebaseAuth.Account account) {
        this.auth = auth;
        this.account = account;
    }

    @Override
    public String getUid() {
        return account.uid;
    }

    /** The Firebase entry of the provider data, as with Firebase: "firebase". */
    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getEmail() {
        return account.email;
    }

    @Override
    public String getDisplayName() {
        return account.displayName;
    }

    public boolean isEmailVerified() {
        return account.emailVerified;
    }

    /**
     * The "firebase" entry first, then one entry per sign-in provider of the account, in the order
     * they were linked.
     */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> providerData = new ArrayList<>();
        providerData.add(this);
        for (String providerId : account.providers) {
            providerData.add(new ProviderUserInfo(providerId));
        }
        return providerData;
    }

    public Task<Void> delete() {
        return auth.deleteAccount(account);
    }

    public Task<Void> reload() {
        return auth.reloadAccount(account);
    }

    /** Succeeds without sending anything: there is no mail server here. */
    public Task<Void> sendEmailVerification() {
        return auth.reloadAccount(account);
    }

    /**
     * An unsigned JWT ("alg": "none") naming the user; a cached token is reused until it expires
     * unless forceRefresh is set.
     */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        Task<Void> check = auth.reloadAccount(account);
        if (!check.isSuccessful()) {
            return Tasks.forException(check.getException());
        }
        long now = System.currentTimeMillis() / 1000L;
        if (forceRefresh || idToken == null || now >= idTokenExpiresAt) {
            idTokenExpiresAt = now + TOKEN_LIFETIME_SECONDS;
            idToken = encodeToken(now, idTokenExpiresAt);
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    private String encodeToken(long issuedAt, long expiresAt) {
        try {
            JSONObject header = new JSONObject();
            header.put("alg", "none");
            header.put("typ", "JWT");
            JSONObject payload = new JSONObject();
            payload.put("iss", "local-firebase-auth");
            payload.put("sub", account.uid);
            payload.put("user_id", account.uid);
            payload.put("email", account.email);
            payload.put("email_verified", account.emailVerified);
            payload.put("iat", issuedAt);
            payload.put("exp", expiresAt);
            return base64Url(header.toString()) + "." + base64Url(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** The account as seen by one sign-in provider. */
    private final class ProviderUserInfo implements UserInfo {
        private final String providerId;

        ProviderUserInfo(String providerId) {
            this.providerId = providerId;
        }

        @Override
        public String getUid() {
            // For the password provider Firebase gives the email as the provider's uid.
            return "password".equals(providerId) ? account.email : account.uid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getEmail() {
            return account.email;
        }

        @Override
        public String getDisplayName() {
            return account.displayName;
        }
    }
}
