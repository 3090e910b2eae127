/*
 * Single-method test over a semver Version; each implementation defines what a match means.
 */
package app.semver;

import com.github.zafarkhaja.semver.Version;

public interface VersionPredicate {
    boolean matches(Version version);
}
