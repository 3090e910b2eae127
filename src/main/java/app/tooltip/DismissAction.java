/*
 * No-argument callback that sets a shared boolean to true; TooltipHelper uses it as the overlay
 * click listener, so the later dismiss report carries true.
 */
package app.tooltip;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class DismissAction extends Lambda implements Function0 {

    final Ref.BooleanRef dismissed;

    DismissAction(Ref.BooleanRef dismissed) {
        super(0);
        this.dismissed = dismissed;
    }

    public final void markDismissed() {
        dismissed.element = true;
    }

    @Override
    public Object invoke() {
        markDismissed();
        return Unit.INSTANCE;
    }
}
