/*
 * Click handler that forwards each click on its view to
 * AnnouncementDialogFragment.onPlusUpsellClickListener, passing the fragment given at construction
 * and the clicked view.
 */
package app.announcement;

import android.view.View;

public final class FirstClickListener implements View.OnClickListener {
    public final AnnouncementDialogFragment fragment;

    public FirstClickListener(AnnouncementDialogFragment announcementDialogFragment) {
        this.fragment = announcementDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        AnnouncementDialogFragment.onPlusUpsellClickListener(this.fragment, view);
    }
}
