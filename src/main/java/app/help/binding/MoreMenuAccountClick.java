/*
 * Click listener that forwards each click, with the FragmentMoreMenu captured at construction, to
 * FragmentMoreMenu.onAccountClick.
 */
package app.help.binding;

import com.galtevia.help.FragmentMoreMenu;

public final class MoreMenuAccountClick implements android.view.View.OnClickListener {
    public final FragmentMoreMenu fragment;

    public MoreMenuAccountClick(FragmentMoreMenu fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View p0) {
        FragmentMoreMenu.onAccountClick(this.fragment, p0);
    }
}
