/*
 * Three integer resource ids, set at class initialization, so callers read them at run time.
 */
package resources2;

public final class StringIds {
    public static final int buttonId;
    public static final int messageId;
    public static final int titleId;

    static {
        buttonId = 2131887005;
        messageId = 2131887006;
        titleId = 2131887007;
    }
}
