/*
 * Forwards clicks to FragmentWindalertConfig.onSwitchClick, passing the fragment and a
 * SwitchCompat captured at construction along with the clicked view, which arrives as a separate
 * argument.
 */
package app.alertconfig;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.galtevia.windalertconfig.FragmentWindalertConfig;

public final class SwitchClickListener implements View.OnClickListener {
    public final FragmentWindalertConfig fragment;
    public final SwitchCompat switchCompat;

    public SwitchClickListener(final FragmentWindalertConfig fragmentWindalertConfig,
                               final SwitchCompat switchCompat) {
        this.fragment = fragmentWindalertConfig;
        this.switchCompat = switchCompat;
    }

    @Override
    public final void onClick(View it) {
        FragmentWindalertConfig.onSwitchClick(this.fragment, this.switchCompat, it);
    }
}
