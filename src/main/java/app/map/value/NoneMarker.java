/*
 * A stateless ValueBase singleton created once at class initialization, a second marker kind
 * alongside AnyMarker.
 */
package app.map.value;

public final class NoneMarker extends ValueBase {

    public static final NoneMarker instance;

    private NoneMarker() {
        super();
    }

    static {
        NoneMarker ins = new NoneMarker();
        instance = ins;
    }
}
