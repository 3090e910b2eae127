/*
 * Click handler that forwards each click, with the fragment and the URL given at construction, to
 * AnnouncementDialogFragment.onOkClickListener, so every click passes the same URL.
 */
package app.announcement;

import android.view.View;

import java.net.URL;

public final class UrlClickListener implements View.OnClickListener {
    public final AnnouncementDialogFragment fragment;
    public final URL url;

    public UrlClickListener(AnnouncementDialogFragment announcementDialogFragment, URL url) {
        this.fragment = announcementDialogFragment;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        AnnouncementDialogFragment.onOkClickListener(this.fragment, this.url, view);
    }
}
