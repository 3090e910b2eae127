/*
 * Handles the planning-ahead slider for the fragment: rounds the thumb to whole days, snaps the
 * bar there after user moves, stores the value in the fragment's options and refreshes its label
 * through the fragment's static helpers.
 */
package com.galtevia.windalertconfig;

import com.jaygoo.widget.RangeSeekBar;
import com.galtevia.data.alertconfig.AlertConfigOptions;

import com.jaygoo.widget.OnRangeChangedListener;

public final class PlanningAheadListener implements OnRangeChangedListener {
    final RangeSeekBar bar;
    final FragmentWindalertConfig config;

    PlanningAheadListener(RangeSeekBar bar, FragmentWindalertConfig config) {
        this.bar = bar;
        this.config = config;
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        int notifyDaysAhead = kotlin.math.MathKt.roundToInt(leftValue);
        // A user drag to 2.6 moves the thumb to 3 and stores 3.
        if (isFromUser) {
            bar.setValue((float) notifyDaysAhead);
        }

        AlertConfigOptions options = FragmentWindalertConfig.getAlertConfigOptions(config);
        options.setNotifyDaysAhead(notifyDaysAhead);
        FragmentWindalertConfig.refreshPlanningAheadLabel(config);
    }
}
