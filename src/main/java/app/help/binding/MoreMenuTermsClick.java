/*
 * Click listener that forwards each click, with the stored FragmentMoreMenu, to
 * FragmentMoreMenu.onTermsClick.
 */
package app.help.binding;

import com.galtevia.help.FragmentMoreMenu;

public final class MoreMenuTermsClick implements android.view.View.OnClickListener {
    public final FragmentMoreMenu fragment;

    public MoreMenuTermsClick(FragmentMoreMenu fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View p0) {
        FragmentMoreMenu.onTermsClick(this.fragment, p0);
    }
}
