/*
 * Click handler that forwards each click on its view to
 * AnnouncementDialogFragment.onRateClickListener, passing the fragment given at construction and
 * the clicked view.
 */
package app.announcement;

import android.view.View;

public final class ThirdClickListener implements View.OnClickListener {
    public final AnnouncementDialogFragment fragment;

    public ThirdClickListener(AnnouncementDialogFragment announcementDialogFragment) {
        this.fragment = announcementDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        AnnouncementDialogFragment.onRateClickListener(this.fragment, view);
    }
}
