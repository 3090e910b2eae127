package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.activity.BaseActivity;

import java.util.HexFormat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * The token starts equal to the seed. isSignatureVerified becomes true only when verifySignature
 * moves the token away from the seed.
 */
public final class TamperDetector {
    private final Context context;
    private final int seed;
    private int token;

    public TamperDetector(Context context) {
        this.context = context;
        int nextInt = new Random().nextInt(1_000_000);
        this.seed = nextInt;
        this.token = nextInt;
    }

    /**
     * Returns true only if the class is final, has no proxy in its hierarchy, starts with the
     * expected package prefix and passes the interface check.
     */
    public static boolean isHookedInstance(BaseActivity baseActivity) {
        // Get the Class object of the provided object
        Class<?> clazz = baseActivity.getClass();

        // Check that the class is final and that no class in its hierarchy is a proxy
        if (!(isFinalClass(clazz) && hasNoProxyInHierarchy(clazz))) {
            return false;
        }

        // Check that the class belongs to the app's own package
        if (!clazz.getName().startsWith("com.galtevia")) {
            return false;
        }

        return hasCleanInterfaces(clazz);
    }

    public static String getSigningHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            // Zero signatures or more than one gives null. So does any exception, including a null
            // signatures array.
            if (signatures.length != 1) {
                return null; // Multiple signatures are not allowed
            }

            Signature signature = signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(signature.toByteArray());
            byte[] digest = md.digest();

            // SHA-256 gives 32 bytes, which is 64 hex characters.
            return  HexFormat.of().formatHex(digest);

        } catch (Exception e) {
            return null; // In case of an error, return null
        }
    }

    private boolean isDebuggable() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static boolean isFinalClass(Class<?> clazz) {
        return Modifier.isFinal(clazz.getModifiers());
    }

    /**
     * Only interfaces declared directly on each class up the superclass chain are visited;
     * interfaces of interfaces are not. A missing MD5 provider lets the check pass.
     */
    private static boolean hasCleanInterfaces(Class<?> clazz) {
        // Base case: if the class is null, there is nothing to check
        if (clazz == null) {
            return true;
        }

        // Iterate through the interfaces directly implemented by this class
        for (Class<?> iface : clazz.getInterfaces()) {
            try {
                if(  StringUtils.INSTANCE.md5Hex(iface.getSimpleName()).equals( "4d90780888065bfd95867e358dde6bf3") )
                    return false;

            } catch (NoSuchAlgorithmException e) {
                // ignored
            }
        }

        // Recursively check the superclass
        return hasCleanInterfaces(clazz.getSuperclass());
    }

    /**
     * Walks from clazz up through every superclass until null.
     */
    private static boolean hasNoProxyInHierarchy(Class<?> clazz) {
        // Base case: if the class is null, return true (no proxy found)
        if (clazz == null) {
            return true;
        }

        // Check if the current class is a proxy class
        if (Proxy.isProxyClass(clazz)) {
            return false;
        }

        // Recursively check the superclass and return the result
        return hasNoProxyInHierarchy(clazz.getSuperclass());
    }

    public boolean isApplicationHooked() {
        // Get the application context
        Context appContext = this.context.getApplicationContext();

        try {
            // Get the Class object of the provided object
            Class<?> clazz = appContext.getClass();


            // Compares MD5 digests of the class name and its superclass name with fixed values.
            // Any mismatch, a non-final class, a proxy or a missing MD5 provider gives false.
            boolean matchesExpectedClasses = StringUtils.INSTANCE.md5Hex(clazz.getName()).equals("c4efab6d2e0f40a5a87b5d1b7993f438") &&
                    clazz.getSuperclass() != null &&
                    StringUtils.INSTANCE.md5Hex(clazz.getSuperclass().getName()).equals("4c764bf7ff31ef1d603e75e3e988c66f");

            // Check that the class is final and that no class in its hierarchy is a proxy
            if (matchesExpectedClasses && isFinalClass(clazz) && hasNoProxyInHierarchy(clazz)) {

                return hasCleanInterfaces(clazz);
            }

        } catch ( NoSuchAlgorithmException e) {
            // ignored
        }

        return false;
    }

    /**
     * Returns false on a proxy in the hierarchy, or on a declared field whose name starts with "m"
     * and that reports accessible.
     */
    public boolean isPackageManagerHooked() {
        // Get the PackageManager instance from the context
        PackageManager packageManager = this.context.getPackageManager();

        Class<?> packageManagerClass = packageManager.getClass();

        if (!hasNoProxyInHierarchy(packageManagerClass)) {
            return false;
        }

        for (Field field : packageManagerClass.getDeclaredFields()) {
            if (field.getName().startsWith("m") && field.isAccessible()) {
                return false;
            }
            if (Proxy.isProxyClass(field.getClass())) {
                return false;
            }
        }

        return true;
    }

    public boolean verifySignature() {

        String signingHash = getSigningHash(this.context);

        if( signingHash != null) {
            // The expected suffix is built at runtime by reversing a literal. The hex hash must
            // end with it.
            if( signingHash.endsWith(StringUtils.INSTANCE.reverse("e50d6633"))) {
                // Addition wraps on overflow, so the token differs from the seed whenever hashCode
                // is nonzero. For example, seed 42 with hashCode 0 keeps the token at 42, and
                // isSignatureVerified stays false.
                token = seed + signingHash.hashCode();
                return true;
            }
        }

        return false;
    }

    public boolean isRelease() {
        // True only when FLAG_DEBUGGABLE is clear in the application flags.
        return !isDebuggable();
    }

    public boolean isSignatureVerified() {
        return token != seed;
    }
}
