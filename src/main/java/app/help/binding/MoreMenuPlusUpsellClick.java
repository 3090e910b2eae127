/*
 * Click listener that forwards each click, with the stored fragment and BaseActivity, to
 * FragmentMoreMenu.onPlusUpsellClick.
 */
package app.help.binding;

import app.activity.BaseActivity;

import com.galtevia.help.FragmentMoreMenu;

public final class MoreMenuPlusUpsellClick implements android.view.View.OnClickListener {
    public final BaseActivity $mainActivity;
    public final FragmentMoreMenu fragment;

    /**
     * The constructor takes the fragment first, but the handler call passes the fragment first and
     * then the activity.
     */
    public MoreMenuPlusUpsellClick(FragmentMoreMenu fragment, BaseActivity $mainActivity) {
        super();
        this.fragment = fragment;
        this.$mainActivity = $mainActivity;
    }

    @Override
    public final void onClick(android.view.View p0) {
        FragmentMoreMenu.onPlusUpsellClick(this.fragment, this.$mainActivity, p0);
    }
}
