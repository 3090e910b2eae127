/*
 * Returns the Kotlin runtime's version string, or null when the KotlinVersion class cannot be
 * loaded.
 */
package app.components;

public final class VersionInfo {

    public static String getVersionName() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ex) {
            // class missing at runtime
        }
        return null;
    }
}
