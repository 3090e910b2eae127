/*
 * Click handler that forwards each click, with the fragment and the Calendar given at
 * construction, to AnnouncementDialogFragment.onLaterClickListener, so the same Calendar object
 * goes with every click.
 */
package app.announcement;

import android.view.View;

import java.util.Calendar;

public final class DateClickListener implements View.OnClickListener {
    public final AnnouncementDialogFragment fragment;
    public final Calendar calendar;

    public DateClickListener(AnnouncementDialogFragment announcementDialogFragment, Calendar calendar) {
        this.fragment = announcementDialogFragment;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
        AnnouncementDialogFragment.onLaterClickListener(this.fragment, this.calendar, view);
    }
}
