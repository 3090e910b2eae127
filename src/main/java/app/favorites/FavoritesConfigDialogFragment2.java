/*
 * Dialog that offers home-spot actions and reports the chosen one to the parent fragment manager.
 * The hasHomeSpot flag decides which action rows are visible; it is set through setHasHomeSpot and
 * kept across recreation through the saved-state bundle. Each row's listener calls a static
 * handler, which dismisses the dialog and sets a fragment result under the key
 * "FAVORITES_CONFIG_DIALOG". The result bundle maps "action" to one of four action strings, one
 * per row.
 */
package app.favorites;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dialog.FormatUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.core.os.BundleKt;
import com.galtevia.R;
import kotlin.TuplesKt;

public final class FavoritesConfigDialogFragment2 extends DialogFragment {
    /**
     * Defaults to false. When true, the change, remove and feedback rows show and the set-up row
     * hides; when false, it is the reverse.
     */
    private boolean hasHomeSpot;

    static {
        new Companion(null);
    }

    private static final void giveFeedback(FavoritesConfigDialogFragment2 fragment, View view) {
        // Dismisses the dialog before posting the result. The result goes to the parent fragment
        // manager, so a result listener registered there for "FAVORITES_CONFIG_DIALOG" receives a
        // bundle whose "action" is ACTION_GIVE_FEEDBACK. The other three handlers follow the same
        // pattern with their own action strings.
        fragment.dismiss();
        fragment.getParentFragmentManager().setFragmentResult("FAVORITES_CONFIG_DIALOG", BundleKt.bundleOf(TuplesKt.to("action", "ACTION_GIVE_FEEDBACK")));
    }

    public static void onGiveFeedbackClick(FavoritesConfigDialogFragment2 fragment, View view) {
        giveFeedback(fragment, view);
    }

    private static final void removeHomeSpot(FavoritesConfigDialogFragment2 fragment, View view) {
        fragment.dismiss();
        fragment.getParentFragmentManager().setFragmentResult("FAVORITES_CONFIG_DIALOG", BundleKt.bundleOf(TuplesKt.to("action", "ACTION_REMOVE_HOME_SPOT")));
    }

    public static void onRemoveHomeSpotClick(FavoritesConfigDialogFragment2 fragment, View view) {
        removeHomeSpot(fragment, view);
    }

    private static final void changeHomeSpot(FavoritesConfigDialogFragment2 fragment, View view) {
        fragment.dismiss();
        fragment.getParentFragmentManager().setFragmentResult("FAVORITES_CONFIG_DIALOG", BundleKt.bundleOf(TuplesKt.to("action", "ACTION_CHANGE_HOME_SPOT")));
    }

    public static void onChangeHomeSpotClick(FavoritesConfigDialogFragment2 fragment, View view) {
        changeHomeSpot(fragment, view);
    }

    private static final void setUpHomeSpot(FavoritesConfigDialogFragment2 fragment, View view) {
        fragment.dismiss();
        fragment.getParentFragmentManager().setFragmentResult("FAVORITES_CONFIG_DIALOG", BundleKt.bundleOf(TuplesKt.to("action", "ACTION_SET_UP_HOME_SPOT")));
    }

    public static void onSetUpHomeSpotClick(FavoritesConfigDialogFragment2 fragment, View view) {
        setUpHomeSpot(fragment, view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Restores the flag only when a saved bundle exists. On first creation the bundle is null,
        // so the value set through setHasHomeSpot stays. If the bundle is non-null but lacks the
        // key, getBoolean returns false.
        Boolean savedHasHomeSpot = bundle == null ? null : Boolean.valueOf(bundle.getBoolean("HAS_HOME_SPOT"));
        this.hasHomeSpot = savedHasHomeSpot == null ? this.hasHomeSpot : savedHasHomeSpot.booleanValue();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.bottom_sheet_configure_favorites, viewGroup, false);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the flag so onCreate can restore it after the fragment is recreated; the recreated
        // instance would otherwise start from the default false.
        bundle.putBoolean("HAS_HOME_SPOT", this.hasHomeSpot);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // getDialog and getWindow can each return null, and in that case the window gravity change
        // is skipped and only the view setup below runs.
        Dialog dialog = getDialog();
        WindowManager.LayoutParams attributes = null;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                attributes = window.getAttributes();
            }
        }
        if (attributes != null) {
            // top | end
            attributes.gravity = 8388661;
        }
        view.setMinimumWidth((int) FormatUtils.INSTANCE.dpToPxInt(400));
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view_close);
        if (imageView != null) {
            // 8 is View.GONE, so the close icon is hidden and takes no layout space.
            imageView.setVisibility(8);
        }
        TextView setUpView = (TextView) view.findViewById(R.id.text_view_action_set_up_home_spot);
        if (setUpView != null) {
            // 0 is View.VISIBLE and 8 is View.GONE: the set-up row shows only when no home spot
            // exists. Its listener is attached even when the row is hidden.
            setUpView.setVisibility(this.hasHomeSpot ? 8 : 0);
        }
        if (setUpView != null) {
            setUpView.setOnClickListener(new SetUpHomeSpotClickListener(this));
        }
        TextView changeView = (TextView) view.findViewById(R.id.text_view_action_change_home_spot);
        if (changeView != null) {
            // The change, remove and feedback rows use the opposite rule and are shown only when a
            // home spot exists.
            changeView.setVisibility(this.hasHomeSpot ? 0 : 8);
        }
        if (changeView != null) {
            changeView.setOnClickListener(new ChangeHomeSpotClickListener(this));
        }
        TextView removeView = (TextView) view.findViewById(R.id.text_view_action_remove_home_spot);
        if (removeView != null) {
            removeView.setVisibility(this.hasHomeSpot ? 0 : 8);
        }
        if (removeView != null) {
            removeView.setOnClickListener(new RemoveHomeSpotClickListener(this));
        }
        TextView feedbackView = (TextView) view.findViewById(R.id.text_view_action_give_feedback);
        if (feedbackView != null) {
            feedbackView.setVisibility(this.hasHomeSpot ? 0 : 8);
        }
        if (feedbackView == null) {
            return;
        }
        feedbackView.setOnClickListener(new GiveFeedbackClickListener(this));
    }

    /**
     * Takes effect on screen only if called before the view is created. onViewCreated reads the
     * flag once to set row visibility, and a later change does not update rows that are already
     * shown.
     */
    public final void setHasHomeSpot(boolean hasHomeSpot) {
        this.hasHomeSpot = hasHomeSpot;
    }

    /**
     * Holder with no members; the constructor that takes a DefaultConstructorMarker only delegates
     * to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
