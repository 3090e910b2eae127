/*
 * Consumer that casts each value to Boolean and passes it, with the FragmentHelp captured at
 * construction, to FragmentHelp.refreshHelp.
 */
package app.help.binding;

import com.galtevia.help.FragmentHelp;

import app.functions.Consumer;

public final class HelpResultListener implements Consumer {
    public final FragmentHelp fragment;

    public HelpResultListener(FragmentHelp fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object p0) {
        FragmentHelp.refreshHelp(this.fragment, (Boolean) p0);
    }
}
