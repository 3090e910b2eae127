/*
 * Login providers, each with a provider string; preferences store the constant name instead.
 */
package login;

public enum LoginType {

    USERID_PASSWORD("password"),
    GOOGLE("google.com"),
    APPLE("apple.com");

    private final String value;

    LoginType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
