/*
 * Holds three integer resource identifiers that a static initializer sets once and never changes.
 */
package app.res;

public final class ResourceIds {
    public static final int firstResId;
    public static final int secondResId;
    public static final int thirdResId;

    // Generated resource identifiers.
    static {
        firstResId = 2131296694;
        secondResId = 2131297077;
        thirdResId = 2131297377;
    }
}
