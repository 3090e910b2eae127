/*
 * Click listener that forwards each click, with the stored FragmentMoreMenu, to
 * FragmentMoreMenu.onPrivacyPolicyClick.
 */
package app.help.binding;

import com.galtevia.help.FragmentMoreMenu;

public final class MoreMenuPrivacyPolicyClick implements android.view.View.OnClickListener {
    public final FragmentMoreMenu fragment;

    public MoreMenuPrivacyPolicyClick(FragmentMoreMenu fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View p0) {
        FragmentMoreMenu.onPrivacyPolicyClick(this.fragment, p0);
    }
}
