/*
 * Click handler that forwards each click on its view to
 * AnnouncementDialogFragment.onCancelClickListener, passing the fragment given at construction and
 * the clicked view.
 */
package app.announcement;

import android.view.View;

public final class SecondClickListener implements View.OnClickListener {
    public final AnnouncementDialogFragment fragment;

    public SecondClickListener(AnnouncementDialogFragment announcementDialogFragment) {
        this.fragment = announcementDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        AnnouncementDialogFragment.onCancelClickListener(this.fragment, view);
    }
}
