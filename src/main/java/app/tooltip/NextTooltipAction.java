/*
 * Dismiss callback that chains tooltips: when the tooltip at position index is dismissed, it shows
 * the entry after it in the shared list.
 */
package app.tooltip;

import android.view.View;

import app.util.TimeOverlayTuple;

import com.skydoves.balloon.Balloon;
import com.galtevia.data.TooltipGravity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NextTooltipAction extends Lambda implements Function0 {

    final List<TimeOverlayTuple<Balloon, View, TooltipGravity, Integer>> tooltipConfigs;
    final int index;

    NextTooltipAction(
        List<TimeOverlayTuple<Balloon, View, TooltipGravity, Integer>> tooltipConfigs, int index) {
        super(0);
        this.tooltipConfigs = tooltipConfigs;
        this.index = index;
    }

    public final void showNextTooltip() {
        // Needs index + 1 < size or get throws; showSequence attaches this only to entries before
        // the last. Mask 16 sets only the 0x10 bit, so gravity and offset come from the tuple and
        // the delay falls back to 0 ms.
        TimeOverlayTuple<Balloon, View, TooltipGravity, Integer>
            validConfigs = tooltipConfigs.get(index + 1);

        TooltipHelper.showDelayedWithDefaults(
            TooltipHelper.instance,
            validConfigs.getBalloon(),
            validConfigs.getAnchor(),
            validConfigs.getGravity(),
            validConfigs.getOffset(),
            null,
            16,
            null);
    }

    @Override
    public Object invoke() {
        showNextTooltip();
        return Unit.INSTANCE;
    }
}
