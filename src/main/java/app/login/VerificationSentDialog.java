/*
 * Dialog telling the user that a verification was sent. Its only control is a button whose click
 * emits true on a PublishSubject, which callers reach through getResultSubject. Each instance
 * creates its own subject in the constructor, so a subscriber must attach to the same instance it
 * shows. On resume the window is sized to at most 320 by 400 dp, capped by the screen size.
 */
package app.login;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.galtevia.R;

import app.dialog.FormatUtils;
import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VerificationSentDialog extends DialogFragment {
    /**
     * A PublishSubject delivers only to current subscribers, so a click made before anyone
     * subscribes is not replayed later.
     */
    private final PublishSubject<Boolean> resultSubject;
    public static final Factory factory;

    public VerificationSentDialog() {
        PublishSubject<Boolean> subject = PublishSubject.create();
        resultSubject = subject;
    }

    private static final void emitConfirm(VerificationSentDialog dialog, View view) {
        dialog.getResultSubject().onNext(Boolean.TRUE);
    }

    public final PublishSubject<Boolean> getResultSubject() {
        return this.resultSubject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_verification_sent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button continueButton = (Button) view.findViewById(R.id.button_login_verification_sent);
        VerificationSentClickListener clickListener = new VerificationSentClickListener(this);
        continueButton.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = this.requireContext().getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        FormatUtils formatUtils = FormatUtils.INSTANCE;
        // Limit the dialog to 320dp x 400dp, but never larger than the screen
        int dialogWidth = Math.min((int) formatUtils.dpToPx(320), screenWidth);
        int dialogHeight = Math.min((int) formatUtils.dpToPx(400), screenHeight);
        Dialog dialog = this.getDialog();
        // getDialog and getWindow may return null, in which case the sizing is skipped.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(dialogWidth, dialogHeight);
            }
        }

    }

    public static void onCloseClick(VerificationSentDialog dialog, View view) {
        emitConfirm(dialog, view);
    }

    static {
        Factory instance = new Factory((DefaultConstructorMarker) null);
        factory = instance;
    }

    public static final class Factory {
        public final VerificationSentDialog create() {
            // An empty Bundle is attached, so getArguments returns a non-null value for dialogs
            // built here.
            Bundle args = new Bundle();
            VerificationSentDialog fragment = new VerificationSentDialog();
            fragment.setArguments(args);
            return fragment;
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
