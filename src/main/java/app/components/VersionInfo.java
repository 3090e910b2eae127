package app.components;

public final class VersionInfo {

    public static String getVersionName() {
        try {
            // Returns null instead of failing when that class is absent at runtime.
            return o9.d_2.k.toString();
        } catch (NoClassDefFoundError ex) {
            // class missing at runtime
        }
        return null;
    }
}
