/*
 * Holds no state, so one shared instance serves every view and forwards each click to the static
 * FragmentMoreMenu.onNavigateSettingsClick.
 */
package app.help.binding;

public final class MoreMenuNavigateSettingsClick implements android.view.View.OnClickListener {
    public static final app.help.binding.MoreMenuNavigateSettingsClick instance = new app.help.binding.MoreMenuNavigateSettingsClick();

    private MoreMenuNavigateSettingsClick() {
        super();
    }

    @Override
    public final void onClick(android.view.View p0) {
        com.galtevia.help.FragmentMoreMenu.onNavigateSettingsClick(p0);
    }
}
