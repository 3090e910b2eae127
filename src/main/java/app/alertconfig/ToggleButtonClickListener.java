/*
 * Forwards a toggle button click to FragmentWindalertConfig.onToggleButtonClick with the fragment,
 * the button, an index and a button array captured at construction, plus the clicked view.
 */
package app.alertconfig;

import android.view.View;
import android.widget.ToggleButton;

import com.galtevia.windalertconfig.FragmentWindalertConfig;

public final class ToggleButtonClickListener implements View.OnClickListener {
    public final FragmentWindalertConfig fragment;
    public final ToggleButton toggleButton;
    /**
     * The index is passed on as given; nothing here checks that it matches the button's place in
     * toggleButtons.
     */
    public final int index;
    public final ToggleButton[] toggleButtons;

    public ToggleButtonClickListener(final FragmentWindalertConfig fragmentWindalertConfig,
                                     final ToggleButton toggleButton,
                                     final int index, final ToggleButton[] toggleButtons) {
        this.fragment = fragmentWindalertConfig;
        this.toggleButton = toggleButton;
        this.index = index;
        this.toggleButtons = toggleButtons;
    }

    @Override
    public final void onClick(View it) {
        FragmentWindalertConfig.onToggleButtonClick(this.fragment, this.toggleButton, this.index, this.toggleButtons, it);
    }
}
