/*
 * Click listener that hands each click, with the FragmentHelp it was built with, to
 * FragmentHelp.ClickHandler.onRetryClick.
 */
package app.help.binding;

import com.galtevia.help.FragmentHelp;

public final class HelpClickListener implements android.view.View.OnClickListener {
    public final FragmentHelp fragment;

    public HelpClickListener(FragmentHelp fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View p0) {
        FragmentHelp.ClickHandler.onRetryClick(this.fragment, p0);
    }
}
