/*
 * Click listener that forwards each click, with the stored FragmentMoreMenu, to
 * FragmentMoreMenu.onRatingClick.
 */
package app.help.binding;

import com.galtevia.help.FragmentMoreMenu;

public final class MoreMenuRatingClick implements android.view.View.OnClickListener {
    public final FragmentMoreMenu fragment;

    public MoreMenuRatingClick(FragmentMoreMenu fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View p0) {
        FragmentMoreMenu.onRatingClick(this.fragment, p0);
    }
}
