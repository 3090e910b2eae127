/*
 * Stateless combiner that passes three Boolean inputs to FragmentUpgrade.createSubscriptionState
 * and returns what that method builds.
 */
package app.billing.ui;

import com.galtevia.billing.FragmentUpgrade;

public final class UpgradeCombiner implements w8.f_2 {
    /**
     * It holds no state, so this one shared instance serves every call.
     */
    public static final UpgradeCombiner INSTANCE = new UpgradeCombiner();

    private UpgradeCombiner() {
    }

    @Override
    public final Object a(Object obj, Object obj2, Object obj3) {
        return FragmentUpgrade.createSubscriptionState((Boolean) obj, (Boolean) obj2, (Boolean) obj3);
    }
}
