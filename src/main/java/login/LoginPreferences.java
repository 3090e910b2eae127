/*
 * Persists login state in SharedPreferences: the last email, the chosen login type and a per-email
 * verification timestamp. Setters ignore null, so a stored value is never cleared through them.
 * Writes use apply, which commits asynchronously.
 */
package login;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

import java.util.Locale;

public final class LoginPreferences {

    private final SharedPreferences preferences;

    public LoginPreferences(SharedPreferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.preferences = preferences;
    }

    public String getEmail() {
        return preferences.getString(KEY_EMAIL, null);
    }

    /**
     * Reads back the name written by setLoginType through the enum's toString; a missing or
     * unknown name yields null instead of an exception.
     */
    public LoginType getLoginType() {
        String name = preferences.getString(KEY_LOGIN_TYPE, null);
        LoginType loginType = null;
        try {
            if (name != null) {
                loginType = LoginType.valueOf(name);
            }
        } catch (IllegalArgumentException exception) {
            // exception is safe to ignore, in this case loginType
            // will be null.
        }
        return loginType;
    }

    /**
     * Returns -1 both for a null email and when no time was ever recorded for that email.
     */
    public long getLastVerificationTime(String email) {
        if (email == null) {
            return -1;
        } else {
            return preferences.getLong(verificationKey(email), -1);
        }
    }

    public void setEmail(String email) {
        if (email != null) {
            preferences.edit().putString(KEY_EMAIL, email).apply();
        }
    }

    public void recordVerification(String email) {
        if (email != null) {
            preferences.edit().putLong(
                    verificationKey(email),
                    System.currentTimeMillis()
            ).apply();
        }
    }

    public void setLoginType(LoginType loginType) {
        if (loginType != null) {
            preferences.edit().putString(KEY_LOGIN_TYPE, loginType.toString()).apply();
        }
    }

    /**
     * Keys are built from the email's hash code, not the email itself; for example "a".hashCode()
     * is 97, giving KEY_LAST_VERIFICATION_97.
     */
    private String verificationKey(String email) {
        return String.format(
                Locale.US, KEY_LAST_VERIFICATION, email.hashCode()
        );
    }

    private static final String KEY_EMAIL = "KEY_EMAIL";
    private static final String KEY_LAST_VERIFICATION = "KEY_LAST_VERIFICATION_%s";
    private static final String KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE";
}
