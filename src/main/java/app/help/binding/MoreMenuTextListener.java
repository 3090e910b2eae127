/*
 * Consumer that casts each value to CharSequence and passes it, with the stored fragment, to
 * FragmentMoreMenu.onSubTextChanged.
 */
package app.help.binding;

import com.galtevia.help.FragmentMoreMenu;

import app.functions.Consumer;

public final class MoreMenuTextListener implements Consumer {
    public final FragmentMoreMenu fragment;

    public MoreMenuTextListener(FragmentMoreMenu fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object p0) {
        com.galtevia.help.FragmentMoreMenu.onSubTextChanged(this.fragment, (CharSequence)p0);
    }
}
