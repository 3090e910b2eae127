/*
 * One integer resource id, set at class initialization, not inlined.
 */
package resources2;

public final class ColorIds {
    public static final int id;

    static {
        id = 2131296366;
    }
}
