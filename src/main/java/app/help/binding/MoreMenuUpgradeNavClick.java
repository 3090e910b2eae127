/*
 * Holds no state, so one shared instance forwards every click to the static
 * FragmentMoreMenu.onUpgradeNavClick.
 */
package app.help.binding;

public final class MoreMenuUpgradeNavClick implements android.view.View.OnClickListener {
    public static final app.help.binding.MoreMenuUpgradeNavClick instance = new app.help.binding.MoreMenuUpgradeNavClick();

    private MoreMenuUpgradeNavClick() {
        super();
    }

    @Override
    public final void onClick(android.view.View p0) {
        com.galtevia.help.FragmentMoreMenu.onUpgradeNavClick(p0);
    }
}
