/*
 * Click listener that forwards each click, with the stored FragmentMoreMenu, to the fragment's
 * matching static click handler.
 */
package app.help.binding;

import com.galtevia.help.FragmentMoreMenu;

public final class MoreMenuTwitterClick implements android.view.View.OnClickListener {
    public final FragmentMoreMenu fragment;

    public MoreMenuTwitterClick(FragmentMoreMenu fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View p0) {
        FragmentMoreMenu.onTwitterClick(this.fragment, p0);
    }
}
