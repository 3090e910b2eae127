package services;

/**
 * A user name and secret pair, as ServiceModule.provideCredentials supplies it.
 */
public interface Credentials {
    String getUsername();

    String getPassword();
}
