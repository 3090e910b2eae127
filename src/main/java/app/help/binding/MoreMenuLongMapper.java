/*
 * Function that casts each input to Long and returns whatever FragmentMoreMenu.onSyncTextRequested
 * produces for it and the stored fragment.
 */
package app.help.binding;

import com.galtevia.help.FragmentMoreMenu;

import app.functions.Function;

public final class MoreMenuLongMapper implements Function {
    public final FragmentMoreMenu fragment;

    public MoreMenuLongMapper(FragmentMoreMenu fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object apply(Object p0) {
        return com.galtevia.help.FragmentMoreMenu.onSyncTextRequested(this.fragment, (Long)p0);
    }
}
