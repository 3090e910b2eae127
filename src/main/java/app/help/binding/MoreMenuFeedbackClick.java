/*
 * Click listener that forwards each click to FragmentMoreMenu.onFeedbackClick, together with both
 * objects captured at construction: the BaseActivity and the fragment.
 */
package app.help.binding;

import app.activity.BaseActivity;

import com.galtevia.help.FragmentMoreMenu;

public final class MoreMenuFeedbackClick implements android.view.View.OnClickListener {
    /**
     * Passed first to the handler, ahead of the fragment.
     */
    public final BaseActivity $mainActivity;
    public final FragmentMoreMenu fragment;

    public MoreMenuFeedbackClick(BaseActivity $mainActivity, FragmentMoreMenu fragment) {
        super();
        this.$mainActivity = $mainActivity;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View p0) {
        FragmentMoreMenu.onFeedbackClick(this.$mainActivity, this.fragment, p0);
    }
}
