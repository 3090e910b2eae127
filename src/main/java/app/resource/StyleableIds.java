/*
 * Index constants into two attribute-id arrays; state constants index attrsArray and mode
 * constants index styleableAttrs.
 */
package app.resource;

public final class StyleableIds {
    // Positions in attrsArray.
    public static final int stateOff = 0;

    public static final int stateOn = 1;

    // Positions in styleableAttrs.
    public static final int modeNone = 0;

    public static final int modeOne = 1;

    public static final int modeTwo = 2;

    public static final int modeThree = 3;

    public static final int modeFour = 4;

    public static final int modeFive = 5;

    public static final int modeSix = 6;

    public static final int[] attrsArray = new int[] {
        0x7f040215, 0x7f0403af
    };

    /**
     * Seven entries, so modeNone through modeSix cover indices 0 to 6; moving an entry means
     * updating its constant.
     */
    public static final int[] styleableAttrs = new int[] {
        0x010100b3, 0x7f040223, 0x7f040224, 0x7f040225, 0x7f040256, 0x7f040260, 0x7f040261
    };
}
