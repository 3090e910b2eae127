/*
 * Forwards clicks on the dialog's continue button to VerificationSentDialog.onCloseClick, which
 * emits true on that dialog's result subject.
 */
package app.login;

import android.view.View;

public final class VerificationSentClickListener implements View.OnClickListener {
    public final VerificationSentDialog owner;

    public VerificationSentClickListener(VerificationSentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        VerificationSentDialog.onCloseClick(owner, view);
    }
}
