/*
 * Holds no state, so one shared instance forwards every click to the static
 * FragmentMoreMenu.onImprintClick.
 */
package app.help.binding;

public final class MoreMenuImprintClick implements android.view.View.OnClickListener {
    public static final app.help.binding.MoreMenuImprintClick instance = new app.help.binding.MoreMenuImprintClick();

    private MoreMenuImprintClick() {
        super();
    }

    @Override
    public final void onClick(android.view.View p0) {
        com.galtevia.help.FragmentMoreMenu.onImprintClick(p0);
    }
}
