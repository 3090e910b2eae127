package app.tooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.dialog.FormatUtils;
import app.util.TimeOverlayTuple;

import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.BalloonExtensionKt;
import com.skydoves.balloon.overlay.BalloonOverlayOval;
import com.skydoves.balloon.overlay.BalloonOverlayShape;
import com.galtevia.R;
import com.galtevia.data.TooltipGravity;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Stateless holder; the static helpers below take the instance explicitly, and showSequence
 * reaches it through NextTooltipAction.
 */
public final class TooltipHelper {

    public static final TooltipHelper instance = new TooltipHelper();

    private TooltipHelper() {
    }

    /**
     * Handles a click on the tooltip button; closes the tooltip when the callback returns true.
     */
    public static void onActionClick(Function0 onAction, Balloon balloon, View view) {
        if (onAction != null) {
            // A null result counts as false, so the tooltip stays open unless the callback returns
            // exactly true.
            Boolean result = (Boolean) onAction.invoke();
            if (result != null && result) {
                balloon.dismiss();
            }
        }
    }

    /**
     * Handles a click on the close icon: closes the tooltip and notifies the callback.
     */
    public static void onCloseClick(Balloon balloon, Function0 onClose, View view) {
        balloon.setOnBalloonDismissListener(null);
        balloon.dismiss();
        // onClose runs after the balloon calls, so it always sees the tooltip already handled.
        if (onClose != null) {
            onClose.invoke();
        }
    }

    /**
     * Shows the tooltip on the side of the anchor given by the gravity.
     */
    public static void showAnchored(TooltipGravity gravity, View anchor, Balloon balloon, int offset) {
        // A null gravity takes the same path as the default branch.
        if (gravity == null) {
            BalloonExtensionKt.showAtCenter(anchor, balloon);
            return;
        }
        switch (gravity) {
            case BOTTOM:
                // The offset is signed by direction. For example, offset 6 gives y = +6 for
                // BOTTOM, x = -6 for LEFT, x = +6 for RIGHT and y = -6 for TOP.
                anchor.post(() -> balloon.showAlignBottom(anchor, 0, offset));
                break;
            case LEFT:
                anchor.post(() -> balloon.showAlignLeft(anchor, -offset, 0));
                break;
            case RIGHT:
                anchor.post(() -> balloon.showAlignRight(anchor, offset, 0));
                break;
            case TOP:
                anchor.post(() -> balloon.showAlignTop(anchor, 0, -offset));
                break;
            default:
                BalloonExtensionKt.showAtCenter(anchor, balloon);
        }
    }

    /**
     * Calls {@link #createBalloon} with default values for the parameters flagged in defaultsMask:
     * no button text, TOP gravity, dismissOnClick true, the default overlay shape and no callbacks.
     */
    public static Balloon createBalloonWithDefaults(
        TooltipHelper helper,
        Context context,
        LifecycleOwner lifecycleOwner,
        String title,
        String text,
        String buttonText,
        TooltipGravity gravity,
        boolean dismissOnClick,
        BalloonOverlayShape overlayShape,
        Function2 onDismiss,
        Function0 onAction,
        Function0 onClose,
        int defaultsMask,
        Object unused) {
        // title and text have no mask bit and are always passed through. Bits 0x10 to 0x400 map in
        // order to the seven trailing parameters.
        return helper.createBalloon(
            context,
            lifecycleOwner,
            title,
            text,
            (defaultsMask & 0x10) != 0 ? null : buttonText,
            (defaultsMask & 0x20) != 0 ? TooltipGravity.TOP : gravity,
            (defaultsMask & 0x40) != 0 ? true : dismissOnClick,
            (defaultsMask & 0x80) != 0 ? BalloonOverlayOval.INSTANCE : overlayShape,
            (defaultsMask & 0x100) != 0 ? null : onDismiss,
            (defaultsMask & 0x200) != 0 ? null : onAction,
            (defaultsMask & 0x400) != 0 ? null : onClose);
    }

    /**
     * Calls {@link #showDelayed} with default values for the parameters flagged in defaultsMask:
     * TOP gravity, the default offset and no delay.
     */
    public static void showDelayedWithDefaults(
        TooltipHelper helper,
        Balloon balloon,
        View anchor,
        TooltipGravity gravity,
        Integer offset,
        Long duration,
        int defaultsMask,
        Object unused) {
        // Only bits 4, 8 and 0x10 are read. balloon and anchor are always passed through.
        helper.showDelayed(
            balloon,
            anchor,
            (defaultsMask & 4) != 0 ? TooltipGravity.TOP : gravity,
            (defaultsMask & 8) != 0 ? null : offset,
            (defaultsMask & 0x10) != 0 ? null : duration);
    }

    /**
     * Creates a configured {@link Balloon} tooltip with optional title, text, button, dismiss behavior, and listeners.
     *
     * @param context        Context used to inflate the tooltip.
     * @param lifecycleOwner Lifecycle owner for tooltip lifecycle management.
     * @param title          Optional tooltip title.
     * @param text           Required tooltip body text.
     * @param buttonText     Optional text for action button.
     * @param gravity        Tooltip position; also determines the arrow orientation.
     * @param dismissOnClick Flag passed to the balloon builder.
     * @param overlayShape   Shape of the background overlay.
     * @param onDismiss      Optional callback receiving the interaction flag and the elapsed time in milliseconds.
     * @param onAction       Optional callback for button click, returns true to close the tooltip.
     * @param onClose        Optional callback for close icon click.
     * @return The configured Balloon instance.
     */
    @NonNull
    public Balloon createBalloon(
        @NonNull Context context,
        @NonNull LifecycleOwner lifecycleOwner,
        @Nullable String title,
        @NonNull String text,
        @Nullable String buttonText,
        @Nullable TooltipGravity gravity,
        boolean dismissOnClick,
        @NonNull BalloonOverlayShape overlayShape,
        @Nullable Function2<? super Boolean, ? super Long, Unit> onDismiss,
        @Nullable Function0<Boolean> onAction,
        @Nullable Function0<Unit> onClose) {

        // Ref wrappers let the listeners below share and change this state after this method
        // returns. The start time is set at creation, and TimestampClickListener may move it
        // later.
        Ref.LongRef startTime = new Ref.LongRef();
        startTime.element = System.currentTimeMillis();
        Ref.BooleanRef dismissed = new Ref.BooleanRef();

        ArrowOrientation arrowPosition;
        boolean isSideGravity;
        Balloon balloon;

        Balloon.Builder builder = new Balloon.Builder(context);
        builder.setLifecycleOwner(lifecycleOwner);
        builder.setLayout(R.layout.tooltip);
        builder.setIsVisibleArrow(true);
        builder.setArrowSize(10);
        builder.setArrowElevation(2);
        builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR);
        // The arrow orientation is the opposite of the gravity. For example, TOP gravity gives a
        // BOTTOM arrow. A null gravity is treated like TOP.
        if (gravity == null) {
            arrowPosition = ArrowOrientation.BOTTOM;
        } else {
            switch (gravity) {
                case LEFT:
                    arrowPosition = ArrowOrientation.RIGHT;
                    break;
                case RIGHT:
                    arrowPosition = ArrowOrientation.LEFT;
                    break;
                case BOTTOM:
                    arrowPosition = ArrowOrientation.TOP;
                    break;
                case TOP:
                    arrowPosition = ArrowOrientation.BOTTOM;
                    break;
                default:
                    arrowPosition = ArrowOrientation.BOTTOM;
            }
        }
        builder.setArrowOrientation(arrowPosition);
        builder.setBackgroundColorResource(R.color.background_color);
        builder.setCornerRadius(4F);
        builder.setElevation(2);
        builder.setBalloonAnimation(BalloonAnimation.OVERSHOOT);
        builder.setIsVisibleOverlay(true);
        builder.setOverlayColorResource(R.color.black_transparent);
        builder.setOverlayShape(overlayShape);
        builder.setDismissWhenOverlayClicked(true);
        builder.setDismissWhenTouchOutside(true);
        builder.setDismissWhenClicked(dismissOnClick);
        // All dismiss listeners share the same dismissed flag and startTime. DismissDurationAction
        // reads both when it reports.
        builder.setOnBalloonInitializedListener(new TimestampClickListener(startTime)::invoke);
        builder.setOnBalloonClickListener(new DismissClickListener(dismissed)::invoke);
        builder.setOnBalloonOutsideTouchListener(new DismissTouchListener(dismissed)::invoke);
        builder.setOnBalloonOverlayClickListener(new DismissAction(dismissed));
        builder.setOnBalloonDismissListener(new DismissDurationAction(onDismiss, dismissed, startTime)::invoke);
        // The views below are looked up on the built balloon, so this must come after builder.a().
        balloon = builder.build();

        // For LEFT and RIGHT the title and text are left-aligned. For TOP, BOTTOM and null they
        // are centred.
        isSideGravity =
            gravity == TooltipGravity.LEFT || gravity == TooltipGravity.RIGHT;
        TextView titleView = balloon.getContentView().findViewById(R.id.tooltip_title_text_view);
        // The title is hidden when null or when ia.g_2.q reports true for it. setText still runs,
        // including with null.
        titleView.setVisibility(title == null || StringsKt.isBlank(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        titleView.setGravity(
            isSideGravity ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
        TextView textView = balloon.getContentView().findViewById(R.id.tooltip_text_text_view);
        textView.setText(text);
        textView.setGravity(
            isSideGravity ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
        // Tooltip button: only show if enabled via buttonText
        Button button = balloon.getContentView().findViewById(R.id.tooltip_button);
        // The button listener is attached even when the button is hidden.
        button.setVisibility(buttonText == null || StringsKt.isBlank(buttonText) ? View.GONE : View.VISIBLE);
        button.setText(buttonText);
        button.setOnClickListener(new ActionClickListener(onAction, balloon));
        // Tooltip close icon: only show if enabled via onClose
        ImageView imageView = balloon.getContentView().findViewById(R.id.tooltip_close_image_view);
        // The close icon is shown only when onClose is non-null. The listener also tolerates a
        // null onClose.
        imageView.setVisibility(onClose == null ? View.GONE : View.VISIBLE);
        imageView.setOnClickListener(new BalloonClickListener(balloon, onClose));

        return balloon;
    }

    /**
     * Shows the given {@link Balloon} anchored to the provided view after an optional delay.
     *
     * @param balloon  The tooltip to display.
     * @param anchor   The view to anchor the tooltip to.
     * @param gravity  Position of the tooltip relative to the anchor.
     * @param offset   Optional offset from the anchor.
     * @param duration Delay before the tooltip is shown.
     */
    public void showDelayed(
        @NonNull Balloon balloon,
        @NonNull View anchor,
        @Nullable TooltipGravity gravity,
        @Nullable Integer offset,
        @Nullable Long duration) {
        // A null offset falls back to 2 dp converted to pixels.
        int tooltipOffset =
            offset != null ? offset : (int) FormatUtils.INSTANCE.dpToPxInt(2);
        // A null duration still posts with a delay of 0, so showing never happens synchronously
        // inside this call.
        anchor.postDelayed(
            new RenderDelayHandler(gravity, anchor, balloon, tooltipOffset),
            duration != null ? duration : 0L);
    }

    /**
     * Presents a sequence of tooltips one after another.
     *
     * @param tooltipConfigs List of tuples, each containing:
     *                       <ul>
     *                       <li>{@link Balloon} instance</li>
     *                       <li>Anchor {@link View}</li>
     *                       <li>{@link TooltipGravity} position</li>
     *                       <li>Optional pixel offset</li>
     *                       </ul>
     */
    public void showSequence(
        @NonNull List<TimeOverlayTuple<Balloon, View, TooltipGravity, Integer>> tooltipConfigs) {
        // An empty list does nothing. A single-element list skips the loop and only shows that
        // tooltip.
        if (tooltipConfigs.isEmpty()) {
            return;
        }
        // Every tooltip except the last gets an action for index i, which shows entry i+1. The
        // loop stops at size-1, so index+1 is always in range.
        for (int i = 0, s = tooltipConfigs.size() - 1; i < s; ++i) {
            tooltipConfigs
                .get(i)
                .getBalloon()
                .setOnBalloonDismissListener(new NextTooltipAction(tooltipConfigs, i)::invoke);
        }
        TimeOverlayTuple<Balloon, View, TooltipGravity, Integer> configs =
            CollectionsKt.first(tooltipConfigs);
        // Shows via showDelayed() with the default delay.
        showDelayedWithDefaults(
            this,
            configs.getBalloon(),
            configs.getAnchor(),
            configs.getGravity(),
            configs.getOffset(),
            null,
            16,
            null);
    }
}
