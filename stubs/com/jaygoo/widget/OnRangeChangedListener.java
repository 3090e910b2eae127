// Stand-in for RangeSeekBar's listener (com.github.Jay-Goo:RangeSeekBar, served only by JitPack,
// not by Maven Central). Only the members the app calls.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    /** A value changed, by a drag (isFromUser) or by a setValue call. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /** A drag of the left (isLeft) or right thumb began. */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    /** A drag of the left (isLeft) or right thumb ended. */
    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
