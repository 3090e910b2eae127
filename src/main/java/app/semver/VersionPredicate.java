package app.semver;

import com.github.zafarkhaja.semver.c_2;

/**
 * Single-method test, so implementations can be supplied as lambdas.
 */
public interface VersionPredicate {
    boolean matches(c_2 version);
}
