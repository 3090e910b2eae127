/*
 * Consumer that casts each value to Boolean and passes it to FragmentMoreMenu.onHeaderChanged,
 * together with the fragment and View captured at construction; a value of any other type throws
 * ClassCastException.
 */
package app.help.binding;

import android.view.View;

import com.galtevia.help.FragmentMoreMenu;

import app.functions.Consumer;

public final class MoreMenuToggleListener implements Consumer {
    public MoreMenuToggleListener(FragmentMoreMenu fragment, View view) {
        super();
        this.fragment = fragment;
        this.view = view;
    }

    public final FragmentMoreMenu fragment;
    public final View view;

    @Override
    public final void accept(Object p0) {
        com.galtevia.help.FragmentMoreMenu.onHeaderChanged(this.fragment, this.view, (Boolean) p0);
    }
}
