/*
 * Holds when alerts may fire: a set of week days, a set of hours and how many days ahead to
 * notify. A new instance includes days 0 to 6, hours 7 to 21 and 2 days ahead. The setters replace
 * a whole set at once and expand the sentinels 7 (days) and 24 (hours) into full ranges. The
 * getters and clone hand out fresh copies, so callers can't change the stored sets through them.
 * Validity only needs both sets to be non-empty.
 */
package com.galtevia.data.alertconfig;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class AlertConfigOptions implements Cloneable {

    public static final Companion Companion = new Companion();

    private static final int NIGHT_HOURS_END = 7;
    private static final int NIGHT_HOURS_START = 21;

    /**
     * After construction these sets are reassigned only in clone; the setters clear and refill
     * them in place.
     */
    private Set<Integer> _includeDays;

    private Set<Integer> _includeHours;
    private int notifyDaysAhead;

    public AlertConfigOptions() {
        this._includeHours = new HashSet();
        this._includeDays = SetsKt.hashSetOf(new Integer[]{0, 1, 2, 3, 4, 5, 6});
        // Fills hours 7 through 21 inclusive, 15 values in all.
        setupDayHours();
        this.notifyDaysAhead = 2;
    }

    private final void setupDayHours() {
        int i = 7;
        while (true) {
            this._includeHours.add(Integer.valueOf(i));
            i++;
            // Checked after the add, so 21 itself is included.
            if (i > 21) {
                return;
            }
        }
    }

    // Day 7 stands for "every day" and is expanded to all week days
    private final void setupNotifyOnDay() {
        // Runs after the caller's days were copied in, so passing {1, 7} also yields exactly {0,
        // ..., 6}; without 7 the values are kept as given, with no range check.
        if (this._includeDays.contains(7)) {
            this._includeDays.clear();
            setupWeekDays();
        }
    }

    private final void setupWeekDays() {
        int i = 0;
        while (true) {
            this._includeDays.add(Integer.valueOf(i));
            i++;
            if (i > 6) {
                return;
            }
        }
    }

    @Override
    public AlertConfigOptions clone() throws CloneNotSupportedException {
        // super.clone copies the set references, so both sets are replaced with fresh copies to
        // keep the clone independent of this instance.
        AlertConfigOptions clone = (AlertConfigOptions) super.clone();
        clone._includeDays = new HashSet();
        clone._includeDays.addAll(this._includeDays);
        clone._includeHours = new HashSet();
        clone._includeHours.addAll(getIncludeHours());
        return clone;
    }

    public boolean equals(Object o) {
        boolean z = false;
        if (this == o) {
            return true;
        }
        // Equal only when notifyDaysAhead, the day set and the hour set all match; set equality
        // ignores insertion order.
        if (o != null && Objects.equals(AlertConfigOptions.class, o.getClass())) {
            AlertConfigOptions that = (AlertConfigOptions) o;
            if (this.notifyDaysAhead != that.notifyDaysAhead) {
                return false;
            }
            if (Objects.equals(this._includeDays, that._includeDays)) {
                z = Objects.equals(getIncludeHours(), that.getIncludeHours());
            }
        }
        return z;
    }

    public final Set<Integer> getIncludeDays() {
        // Returns a copy, so edits by the caller don't reach this object; setIncludeDays is the
        // way to change it.
        return new HashSet(this._includeDays);
    }

    public final Set<Integer> getIncludeHours() {
        return new HashSet(this._includeHours);
    }

    public final int getNotifyDaysAhead() {
        return this.notifyDaysAhead;
    }

    public int hashCode() {
        // Combines the same three fields that equals compares, keeping hashCode consistent with
        // equals.
        return (((this._includeDays.hashCode() * 31) + getIncludeHours().hashCode()) * 31) + this.notifyDaysAhead;
    }

    public final boolean isValidOptions() {
        // Valid only when at least one day and at least one hour are included; notifyDaysAhead is
        // not checked.
        if (!this._includeDays.isEmpty() && !getIncludeHours().isEmpty()) {
            return true;
        }
        return false;
    }

    public final void setIncludeDays(Set<Integer> set) {
        this._includeDays.clear();
        // Copies the given values, so later changes to the caller's set have no effect here.
        this._includeDays.addAll(set);
        setupNotifyOnDay();
    }

    // Hour 24 stands for "all day" and is expanded to the hours 0 to 23
    public final void setIncludeHours(Set<Integer> set) {
        // When 24 is present every other value in the set is ignored; for example {8, 24} becomes
        // the 24 hours 0 to 23.
        if (set.contains(24)) {
            this._includeHours.clear();
            int i = 0;
            while (true) {
                this._includeHours.add(Integer.valueOf(i));
                i++;
                if (i > 23) {
                    return;
                }
            }
        } else {
            this._includeHours.clear();
            // Otherwise the hours are taken as given, with no range check.
            this._includeHours.addAll(set);
        }
    }

    public final void setNotifyDaysAhead(int i) {
        this.notifyDaysAhead = i;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
