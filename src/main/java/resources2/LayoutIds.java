/*
 * One integer resource id, set at class initialization, not inlined.
 */
package resources2;

public final class LayoutIds {
    public static final int id;

    static {
        id = 2131492905;
    }
}
