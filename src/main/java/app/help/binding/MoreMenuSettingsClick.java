/*
 * Holds no state, so one shared instance forwards every click to the static
 * FragmentMoreMenu.onSettingsClick.
 */
package app.help.binding;

public final class MoreMenuSettingsClick implements android.view.View.OnClickListener {
    public static final app.help.binding.MoreMenuSettingsClick instance = new app.help.binding.MoreMenuSettingsClick();

    private MoreMenuSettingsClick() {
        super();
    }

    @Override
    public final void onClick(android.view.View p0) {
        com.galtevia.help.FragmentMoreMenu.onSettingsClick(p0);
    }
}
