/*
 * Click handler that forwards each click on its view to
 * AnnouncementDialogFragment.onDismissClickListener, passing the fragment given at construction
 * and the clicked view.
 */
package app.announcement;

import android.view.View;

public final class FourthClickListener implements View.OnClickListener {
    public final AnnouncementDialogFragment fragment;

    public FourthClickListener(AnnouncementDialogFragment announcementDialogFragment) {
        this.fragment = announcementDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        AnnouncementDialogFragment.onDismissClickListener(this.fragment, view);
    }
}
