/*
 * Names a server environment and the URL prefix that requests are built on, with staging and
 * production instances reachable through the Companion. The constructor appends a trailing slash
 * when it is missing. Equality and hashing use only that prefix, so two environments with
 * different names but the same prefix are equal.
 */
package app.api;

import java.util.Objects;

/**
 * Provides all different kinds of end point urls used for the different environments.
 */
public final class ServerEnvironment {
  public static final Companion Companion = new Companion();

  private static final ServerEnvironment STAGING =
      new ServerEnvironment("Staging", "https://staging.weatherservice.example/");

  private static final ServerEnvironment PRODUCTION =
      new ServerEnvironment("Production", "https://www.weatherservice.example/");

  static {
    new ServerEnvironment("Beta", "https://beta.weatherservice.example/");
    new ServerEnvironment("Dev-Env", "https://www.weatherservice-dev.example/");
  }

  private final String name;

  private final String urlPrefix;

  public final String getName() {
    return this.name;
  }

  public final String getUrlPrefix() {
    return this.urlPrefix;
  }

  /**
   * Constructs a new {@link ServerEnvironment} object.
   */
  public ServerEnvironment(String name, String urlPrefix) {
    super();
    this.name = name;
    // Normalizing here means a prefix ending in /api and one ending in /api/ are stored
    // identically.
    if (!urlPrefix.endsWith("/")) {
      urlPrefix = urlPrefix + "/";
    }
    this.urlPrefix = urlPrefix;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;

    if (other == null || !Objects.equals(ServerEnvironment.class, other.getClass())) return
        false;

    ServerEnvironment it = (ServerEnvironment) other;
    return Objects.equals(urlPrefix, it.urlPrefix);
  }

  @Override
  public int hashCode() {
    return urlPrefix.hashCode();
  }

  public static final class Companion {
    private Companion() {
    }

    public final ServerEnvironment getProduction() {
      return PRODUCTION;
    }

    public final ServerEnvironment getStaging() {
      return STAGING;
    }

    /**
     * Exact string match against the production prefix, so a URL missing the trailing slash or
     * carrying an extra path does not count.
     */
    public final boolean isProductionUrl(final String url) {
      return Objects.equals(getProduction().getUrlPrefix(), url);
    }

    /** Returns the given url unchanged. */
    public final String normalizeUrl(String url, String urlPrefix) {
      return url;
    }
  }
}
