/*
 * Dialog shown after a purchase, choosing its layout from a Product passed through the arguments
 * bundle. Instances are built by FACTORY.newInstance, which stores the product under
 * "BUNDLE_PRODUCT"; onCreate reads it back, and onCreateView inflates the ADFREE or SUPPORTER
 * layout, or nothing for other values. On narrow screens onResume resizes the window. A caller may
 * register a DismissListener, which fires on dismissal and is then cleared.
 */
package com.galtevia.billing;

import app.dialog.FormatUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galtevia.R;
import com.galtevia.data.Product;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog shown after a successful purchase of the given product.
 */
public final class FragmentBillingSuccess extends DialogFragment {
  public static final Companion FACTORY = new Companion(null);
  private Product product;
  /**
   * Fires at most once per call to setDismissListener because onDismiss clears it after use.
   */
  private @Nullable DismissListener dismissListener;

  private static void handleOkClick(
    @NotNull final FragmentBillingSuccess fragment,
    @SuppressWarnings("unused") final View view
  ) {
    fragment.dismiss();
  }

  public void setDismissListener(
    final DismissListener listener
  ) {
    this.dismissListener = listener;
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Bundle arguments = getArguments();
    // Missing arguments leave product null, which makes onCreateView return no view.
    product = (Product) ((arguments == null) ?
      null : arguments.getSerializable("BUNDLE_PRODUCT"));
  }

  @Override
  public View onCreateView(
    @NonNull final LayoutInflater inflater,
    @Nullable final ViewGroup container,
    @Nullable final Bundle savedInstanceState
  ) {
    if (product == null) {
      return null;
    }
    // Only ADFREE and SUPPORTER have layouts; any other Product falls to default and returns null.
    switch (product) {
      case ADFREE:
        return inflater.inflate(
          R.layout.fragment_billing_success_adfree,
          container
        );
      case SUPPORTER:
        return inflater.inflate(
          R.layout.fragment_billing_success_supporter,
          container
        );
      default:
        return null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    final Context context = requireContext();
    final DisplayMetrics displayMetrics = context.getResources()
      .getDisplayMetrics();
    final int screenWidth = displayMetrics.widthPixels;
    final int screenHeight = displayMetrics.heightPixels;
    final Dialog dialog = getDialog();

    if (dialog != null) {
      final Window window = dialog.getWindow();
      if (window != null) {
        // Resizing applies only when the screen is under 480 dp wide; wider screens keep the
        // default dialog size.
        final int widthDp = FormatUtils.INSTANCE.pxToDp(screenWidth);
        if (widthDp < 480) {
          // Example: a 1080 px wide screen gives 90 * 1080 / 100 = 972 px; the comparison keeps
          // the width no larger than the screen.
          int userWidth = 90 * screenWidth / 100;
          int width = (userWidth < screenWidth)
            ? userWidth
            : screenWidth;
          // Height is four thirds of the width, so 972 px gives 1296 px, then capped at the screen
          // height.
          int height = (width * 4) / 3;
          height = (height < screenHeight)
            ? height
            : screenHeight;
          window.setLayout(width, height);
        }
      }
    }
  }

  @Override
  public void onViewCreated(
    @NonNull final View view,
    @Nullable final Bundle savedInstanceState
  ) {
    super.onViewCreated(view, savedInstanceState);

    final View okButton = view.findViewById(R.id.button_billing_success_ok);
    if (okButton != null) {
      okButton.setOnClickListener(
        (v) -> handleOkClick(this, v));
    }
  }

  @Override
  public void onDismiss(@NonNull final DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
    // Cleared after firing so a later dismissal of the same instance does not call the old
    // listener again.
    dismissListener = null;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    final Window window = dialog.getWindow();
    if (window != null) {
      // Asks the dialog window for no title bar.
      window.requestFeature(Window.FEATURE_NO_TITLE);
    }
    return dialog;
  }

  public interface DismissListener {
    void onDismiss();
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(final DefaultConstructorMarker marker) {
      this();
    }

    @NonNull
    public final FragmentBillingSuccess newInstance(
      final Product product
    ) {
      // The product is put in arguments rather than a field, which is how onCreate reads it back
      // when the fragment is recreated.
      final Bundle args = new Bundle();
      args.putSerializable("BUNDLE_PRODUCT", product);
      final FragmentBillingSuccess frag = new FragmentBillingSuccess();
      frag.setArguments(args);
      return frag;
    }
  }
}
