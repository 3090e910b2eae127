/*
 * Click listener that forwards each click, with the FragmentImprint it holds, to
 * FragmentImprint.ClickHandler.onRetryClick.
 */
package app.help.binding;

import com.galtevia.help.FragmentImprint;

public final class ImprintClickListener implements android.view.View.OnClickListener {
    public final FragmentImprint fragment;

    public ImprintClickListener(FragmentImprint fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View p0) {
        FragmentImprint.ClickHandler.onRetryClick(this.fragment, p0);
    }
}
