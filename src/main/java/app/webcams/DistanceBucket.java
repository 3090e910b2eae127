/*
 * Sorts distances into five buckets, declared from nearest to farthest; grouping code sorts
 * buckets by this declaration order to place headers.
 */
package app.webcams;

import org.jetbrains.annotations.NotNull;

public enum DistanceBucket {

    One(1),
    Two(2),
    Ten(10),
    TwentyFive(25),
    /**
     * Catches every distance above 25; fromDistance never reads this -1 value.
     */
    Rest(-1);

    private final int value;


    public final int getValue() {
        return this.value;
    }

    private DistanceBucket(int value) {

        this.value = value;
    }

    public static final class Companion {
        @NotNull
        public final DistanceBucket fromDistance(double distance) {
            // Upper bounds are inclusive and checked in order: 2.0 gives Two, 2.5 gives Ten, 30
            // gives Rest, a negative distance gives One, and NaN fails every test and gives Rest.
            return distance <= 1.0d
                    ? One
                    : distance <= 2.0d ? Two
                    : distance <= (double) 10 ? Ten
                    : distance <= (double) 25 ? TwentyFive
                    : Rest;
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Single shared instance through which callers reach fromDistance.
     */
    public static final DistanceBucket.Companion Companion = new DistanceBucket.Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
}
