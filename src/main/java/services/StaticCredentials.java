/*
 * Returns the user name and password given to the constructor, with no checks, so null values come
 * back as null.
 */
package services;

/**
 * Credentials fixed at construction.
 */
public final class StaticCredentials implements Credentials {
    private final String username;
    private final String password;

    public StaticCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getPassword() {
        return password;
    }
}
