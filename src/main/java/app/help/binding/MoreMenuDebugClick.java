/*
 * Holds no state, so one shared instance forwards every click to the static
 * FragmentMoreMenu.onDebugClick.
 */
package app.help.binding;

public final class MoreMenuDebugClick implements android.view.View.OnClickListener {
    public static final app.help.binding.MoreMenuDebugClick instance = new app.help.binding.MoreMenuDebugClick();

    private MoreMenuDebugClick() {
        super();
    }

    @Override
    public final void onClick(android.view.View p0) {
        com.galtevia.help.FragmentMoreMenu.onDebugClick(p0);
    }
}
