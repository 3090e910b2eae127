/*
 * Shows a power-saving hint screen with one confirm button whose clicks go to an optional listener
 * set by the host; the screen title is applied each time the fragment starts.
 */
package app.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.activity.BaseFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.galtevia.R;

public final class PowerSaveHintFragment extends BaseFragment {

    public static final PowerSaveHintFragment.Companion companion = new PowerSaveHintFragment.Companion(null);

    /**
     * Set by the host through setListener; while it is null, confirm clicks do nothing.
     */
    private PowerSaveHintFragment.ConfirmListener listener;

    /**
     * The listener is read at click time, so a listener set or cleared after the view was created
     * still takes effect.
     */
    private static final void handleConfirm(PowerSaveHintFragment this$0, View it) {
        PowerSaveHintFragment.ConfirmListener listener = this$0.getListener();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_power_save_hint, container, false);
    }

    public final PowerSaveHintFragment.ConfirmListener getListener() {
        return this.listener;
    }

    public final void setListener(PowerSaveHintFragment.ConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the title is applied again whenever the fragment comes back to
        // the foreground.
        setScreenTitle(getString(R.string.fragment_power_save_hint_title));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must hold this id as a Button, or the cast below fails.
        View buttonConfirm = view.findViewById(R.id.button_power_save_hint_confirm);
        ((Button)buttonConfirm).setOnClickListener(it -> handleConfirm(this, it));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Creates the fragment with no arguments; the listener has to be attached separately.
         */
        public final PowerSaveHintFragment newInstance() {
            return new PowerSaveHintFragment();
        }
    }

    public interface ConfirmListener {

        void onConfirm();
    }
}
