/*
 * Value wrapper around one token string. Its equality, hash code and string form all derive from
 * that string alone, so two instances holding equal tokens compare equal, and toString includes
 * the token value.
 */
package app.auth;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Objects;

@KeepForSdk
public class AuthToken {
    private String token;

    @KeepForSdk
    public AuthToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AuthToken)) {
            return false;
        }
        return Objects.equal(this.token, ((AuthToken) other).token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("token", this.token).toString();
    }
}
