// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth). There is no Firebase server
// here: accounts are kept in memory by this stand-in for as long as the process runs. Email and
// password sign-in, account creation, sign-in method look-up, password reset and deletion work
// locally, with Firebase's error codes. No mail is sent (there is no mail server). Google and Apple
// sign-in fail with a clear error, since those services cannot be reached here. Operations finish at
// once; their tasks are complete when returned.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final String PASSWORD_PROVIDER = "password";
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String UID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static FirebaseAuth instance;

    private final SecureRandom random = new SecureRandom();
    /** The accounts, keyed by their lower-cased email address. */
    private final Map<String, Account> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Creates a password account and signs it in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        if (!EMAIL.matcher(email).matches()) {
            return Tasks.forException(invalidEmail());
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        String key = key(email);
        if (accounts.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        Account account = new Account(newUid(), email.trim());
        account.password = password;
        account.providers.add(PASSWORD_PROVIDER);
        accounts.put(key, account);
        return Tasks.forResult(signIn(account, true));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email);
        checkNotEmpty(password);
        if (!EMAIL.matcher(email).matches()) {
            return Tasks.forException(invalidEmail());
        }
        Account account = accounts.get(key(email));
        if (account == null) {
            return Tasks.forException(userNotFound());
        }
        if (!password.equals(account.password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return Tasks.forResult(signIn(account, false));
    }

    /** Only password accounts exist here; a credential of another provider is refused. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(providerNotAvailable(credential.getProvider()));
    }

    /** Web sign-in flows (Apple …) need the provider's servers, so this always fails here. */
    public synchronized Task<AuthResult> startActivityForSignInWithProvider(Activity activity,
            FederatedAuthProvider federatedAuthProvider) {
        return Tasks.forException(providerNotAvailable(federatedAuthProvider.getProviderId()));
    }

    /** No web sign-in flow is ever started here, so none is pending. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    /** The methods of the account with that email; an empty list when there is none. */
    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        checkNotEmpty(email);
        if (!EMAIL.matcher(email).matches()) {
            return Tasks.forException(invalidEmail());
        }
        Account account = accounts.get(key(email));
        final List<String> methods = account == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(account.providers));
        return Tasks.forResult(new SignInMethodQueryResult() {
            @Override
            public List<String> getSignInMethods() {
                return methods;
            }
        });
    }

    /** Checks that the account exists; no mail is sent, there is no mail server here. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        checkNotEmpty(email);
        if (!EMAIL.matcher(email).matches()) {
            return Tasks.forException(invalidEmail());
        }
        if (!accounts.containsKey(key(email))) {
            return Tasks.forException(userNotFound());
        }
        return Tasks.forResult(null);
    }

    /** Sets the language of Firebase's mails to the device's; no mail is sent here. */
    public void useAppLanguage() {
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized Task<Void> deleteAccount(Account account) {
        if (accounts.get(key(account.email)) != account) {
            return Tasks.forException(userNotFound());
        }
        accounts.remove(key(account.email));
        if (currentUser != null && currentUser.getUid().equals(account.uid)) {
            currentUser = null;
        }
        return Tasks.forResult(null);
    }

    /** Fails when the account was deleted in the meantime. */
    synchronized Task<Void> reloadAccount(Account account) {
        if (accounts.get(key(account.email)) != account) {
            return Tasks.forException(userNotFound());
        }
        return Tasks.forResult(null);
    }

    private AuthResult signIn(Account account, final boolean isNewUser) {
        final FirebaseUser user = new FirebaseUser(this, account);
        currentUser = user;
        final AdditionalUserInfo additionalUserInfo = new AdditionalUserInfo() {
            @Override
            public boolean isNewUser() {
                return isNewUser;
            }
        };
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }

            @Override
            public AdditionalUserInfo getAdditionalUserInfo() {
                return additionalUserInfo;
            }
        };
    }

    private static void checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static FirebaseAuthInvalidCredentialsException invalidEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                "The email address is badly formatted.");
    }

    private static FirebaseAuthInvalidUserException userNotFound() {
        return new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier. The user may have been deleted.");
    }

    private static FirebaseAuthException providerNotAvailable(String providerId) {
        return new FirebaseAuthException("ERROR_OPERATION_NOT_ALLOWED",
                "Sign-in with " + providerId + " is not available: this build has no connection to "
                        + "that provider's sign-in service. Use email and password.");
    }

    private String newUid() {
        StringBuilder uid = new StringBuilder(28);
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }

    /** One local account. */
    static final class Account {
        final String uid;
        final String email;
        final List<String> providers = new ArrayList<>();
        String displayName;
        boolean emailVerified;
        String password;

        Account(String uid, String email) {
            this.uid = uid;
            this.email = email;
        }
    }
}
