package com.galtevia.windalertconfig;

import com.jaygoo.widget.RangeSeekBar;
import com.galtevia.data.alertconfig.AlertConfigOptions;

import z5.a_2;

/**
 * Writes the planning-ahead value into the options of the config it holds.
 */
public final class PlanningAheadListener implements a_2 {
    final RangeSeekBar bar;
    final FragmentWindalertConfig config;

    PlanningAheadListener(RangeSeekBar bar, FragmentWindalertConfig config) {
        this.bar = bar;
        this.config = config;
    }

    @Override
    public void a(RangeSeekBar view, boolean isLeft) {
    }

    @Override
    public void b(RangeSeekBar view, boolean isLeft) {
    }

    @Override
    public void c(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        int notifyDaysAhead = ca.a_2.b(leftValue);
        // Only for user drags the thumb is set to the converted whole day count.
        if (isFromUser) {
            bar.setValue((float) notifyDaysAhead);
        }

        AlertConfigOptions options = FragmentWindalertConfig.getAlertConfigOptions(config);
        options.setNotifyDaysAhead(notifyDaysAhead);
        FragmentWindalertConfig.refreshPlanningAheadLabel(config);
    }
}
