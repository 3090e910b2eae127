/*
 * Consumer that casts each value to Throwable and passes it, with the View captured at
 * construction, to FragmentMoreMenu.onHeaderError.
 */
package app.help.binding;

import android.view.View;

import app.functions.Consumer;

public final class MoreMenuErrorListener implements Consumer {
    public MoreMenuErrorListener(View view) {
        super();
        this.view = view;
    }

    public final View view;

    @Override
    public final void accept(Object p0) {
        com.galtevia.help.FragmentMoreMenu.onHeaderError(this.view, (Throwable) p0);
    }
}
