/*
 * Forwards radio group selection changes to FragmentWindalertConfig.onRadioGroupCheckedChanged,
 * adding the fragment and a RangeSeekBar captured at construction to the group and checked id, so
 * the handler receives the slider alongside the selection.
 */
package app.alertconfig;

import android.widget.RadioGroup;

import com.jaygoo.widget.RangeSeekBar;
import com.galtevia.windalertconfig.FragmentWindalertConfig;

public final class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final FragmentWindalertConfig fragment;
    public final RangeSeekBar rangeSeekBar;

    public RadioGroupCheckListener(final FragmentWindalertConfig fragmentWindalertConfig,
                                   final RangeSeekBar rangeSeekBar) {
        this.fragment = fragmentWindalertConfig;
        this.rangeSeekBar = rangeSeekBar;
    }

    @Override
    public final void onCheckedChanged(RadioGroup it, int checkedId) {
        FragmentWindalertConfig.onRadioGroupCheckedChanged(this.fragment, this.rangeSeekBar, it, checkedId);
    }
}
