/*
 * Forwards each click on a view to HtmlDialogFragment.handleDismissClick, passing along the
 * fragment this listener was built with.
 */
package app.dialog;

import android.view.View;

public final class LegendClickListener implements View.OnClickListener {
    public final HtmlDialogFragment fragment;


    public LegendClickListener(final HtmlDialogFragment hdf) {
        super();
        this.fragment = hdf;
    }


    @Override
    public final void onClick(final View v) {
        HtmlDialogFragment.handleDismissClick(this.fragment, v);
    }
}
