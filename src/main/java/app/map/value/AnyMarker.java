/*
 * A stateless ValueBase singleton, created once when the class initializes.
 */
package app.map.value;

public final class AnyMarker extends ValueBase {

    public static final AnyMarker instance;

    private AnyMarker() {
        super();
    }

    static {
        AnyMarker ins = new AnyMarker();
        instance = ins;
    }

}
