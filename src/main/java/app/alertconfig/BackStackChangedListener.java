/*
 * Forwards each back-stack change of a FragmentManager to the static
 * FragmentAlertConfigList.onBackStackChanged, passing the fragment captured at construction.
 */
package app.alertconfig;

import androidx.fragment.app.FragmentManager;

import com.galtevia.windalertconfig.FragmentAlertConfigList;

public final class BackStackChangedListener implements FragmentManager.OnBackStackChangedListener {
    public final FragmentAlertConfigList fragment;

    public BackStackChangedListener(final FragmentAlertConfigList fragmentAlertConfigList) {
        this.fragment = fragmentAlertConfigList;
    }

    @Override
    public final void onBackStackChanged() {
        FragmentAlertConfigList.onBackStackChanged(this.fragment);
    }
}
