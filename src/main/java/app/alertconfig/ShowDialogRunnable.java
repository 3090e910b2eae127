/*
 * Defers a call to FragmentWindalertConfig.showOnboarding: the fragment, FragmentManager and
 * OnboardingFragment are captured when the runnable is built and passed unchanged when run is
 * invoked.
 */
package app.alertconfig;

import androidx.fragment.app.FragmentManager;

import app.onboarding.OnboardingFragment;

import com.galtevia.windalertconfig.FragmentWindalertConfig;

public final class ShowDialogRunnable implements Runnable {
    public final FragmentWindalertConfig fragment;
    public final FragmentManager fragmentManager;
    public final OnboardingFragment onboardingFragment;

    public ShowDialogRunnable(final FragmentWindalertConfig fragmentWindalertConfig,
                              final FragmentManager fragmentManager,
                              final OnboardingFragment onboardingFragment) {
        this.fragment = fragmentWindalertConfig;
        this.fragmentManager = fragmentManager;
        this.onboardingFragment = onboardingFragment;
    }

    @Override
    public final void run() {
        FragmentWindalertConfig.showOnboarding(this.fragment, this.fragmentManager, this.onboardingFragment);
    }
}
