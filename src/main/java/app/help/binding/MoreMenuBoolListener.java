/*
 * Consumer that casts each value to Boolean and hands it, with the stored fragment, to
 * FragmentMoreMenu.onUpgradeStateChanged; any other value type throws ClassCastException.
 */
package app.help.binding;

import com.galtevia.help.FragmentMoreMenu;

import app.functions.Consumer;

public final class MoreMenuBoolListener implements Consumer {
    public final FragmentMoreMenu fragment;

    public MoreMenuBoolListener(FragmentMoreMenu fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object p0) {
        com.galtevia.help.FragmentMoreMenu.onUpgradeStateChanged(this.fragment, (Boolean)p0);
    }
}
