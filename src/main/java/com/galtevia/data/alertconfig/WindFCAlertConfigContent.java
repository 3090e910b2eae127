/*
 * Wind forecast alert settings: a set of intercardinal directions, a wind speed band from
 * windspeedFrom to windspeedTo, and whether gusts count. A new instance starts with directions N
 * and NE, from 10, to 999 (INFINITE_WINDSPEED) and gusts off. isEditable returns true
 * unconditionally, and isValidConfig passes only with at least one direction and from below to.
 * equals, hashCode and clone all cover the same four fields.
 */
package com.galtevia.data.alertconfig;

import com.galtevia.data.IntercardinalDirection;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class WindFCAlertConfigContent extends AlertConfigContent {

    public static final Companion Companion = new Companion();
    public static final int INFINITE_WINDSPEED = 999;
    private static final int INITIAL_WINDSPEED_FROM = 10;
    public static final int INVALID_ID = -1;

    private Set<IntercardinalDirection> directions;
    private boolean includeGusts;
    private int windspeedFrom = INITIAL_WINDSPEED_FROM;
    private int windspeedTo = 999;

    public WindFCAlertConfigContent() {
        this.directions = new HashSet();
        // Seeds the directions so a fresh config passes isValidConfig together with the default
        // speeds, since 10 < 999.
        setupEmptyWindalertConfig();
    }

    private final void setupEmptyWindalertConfig() {
        this.directions.add(IntercardinalDirection.N);
        this.directions.add(IntercardinalDirection.NE);
    }

    @Override
    public WindFCAlertConfigContent clone() throws CloneNotSupportedException {
        WindFCAlertConfigContent clone = (WindFCAlertConfigContent) super.clone();
        // super.clone shares the directions reference, so the clone gets its own copy of the set;
        // the primitive fields are already copied.
        clone.directions = new HashSet();
        clone.directions.addAll(this.directions);
        return clone;
    }

    public boolean equals(Object o) {
        boolean z = false;
        if (this == o) {
            return true;
        }
        if (o != null && Objects.equals(WindFCAlertConfigContent.class, o.getClass())) {
            WindFCAlertConfigContent that = (WindFCAlertConfigContent) o;
            if (this.windspeedFrom != that.windspeedFrom) {
                return false;
            }
            if (this.windspeedTo != that.windspeedTo) {
                return false;
            }
            if (this.includeGusts != that.includeGusts) {
                return false;
            }
            // Compared last, after the cheap primitive checks.
            z = Objects.equals(this.directions, that.directions);
        }
        return z;
    }

    public final Set<IntercardinalDirection> getDirections() {
        // Returns the live set, not a copy, so changes made through it alter this config,
        // including its equals and hashCode results.
        return this.directions;
    }

    public final boolean getIncludeGusts() {
        return this.includeGusts;
    }

    public final int getWindspeedFrom() {
        return this.windspeedFrom;
    }

    public final int getWindspeedTo() {
        return this.windspeedTo;
    }

    public int hashCode() {
        // Uses the same four fields as equals, with gusts counted as 1 or 0.
        return (((((this.directions.hashCode() * 31) + this.windspeedFrom) * 31) + this.windspeedTo) * 31) + (this.includeGusts ? 1 : 0);
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isValidConfig() {
        // Equal bounds are invalid as well: from 10 and to 10 gives false, from 10 and to 11 gives
        // true.
        if (this.directions.isEmpty() || this.windspeedFrom >= this.windspeedTo) {
            return false;
        }
        return true;
    }

    public final void setDirections(Set<IntercardinalDirection> set) {
        // Keeps the given set itself rather than copying it, so the caller's later edits to it
        // show up here.
        this.directions = set;
    }

    public final void setIncludeGusts(boolean z) {
        this.includeGusts = z;
    }

    public final void setWindspeedFrom(int i) {
        this.windspeedFrom = i;
    }

    public final void setWindspeedTo(int i) {
        this.windspeedTo = i;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
