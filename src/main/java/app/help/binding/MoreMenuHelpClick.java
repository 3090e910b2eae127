/*
 * Holds no state, so one shared instance forwards every click to the static
 * FragmentMoreMenu.onHelpClick.
 */
package app.help.binding;

public final class MoreMenuHelpClick implements android.view.View.OnClickListener {
    public static final app.help.binding.MoreMenuHelpClick instance = new app.help.binding.MoreMenuHelpClick();

    private MoreMenuHelpClick() {
        super();
    }

    @Override
    public final void onClick(android.view.View p0) {
        com.galtevia.help.FragmentMoreMenu.onHelpClick(p0);
    }
}
