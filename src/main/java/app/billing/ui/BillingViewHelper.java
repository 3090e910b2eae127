/*
 * Stateless helpers, reached through the single instance, that turn a Product and SKU details into
 * display text and adjust the views of the billing screen. Text methods read string and plural
 * resources from a Context and convert subscription periods through DurationParser.parseWeeks.
 * View methods look views up by id inside a given root and skip any that are absent, so they work
 * on layouts that contain only some of the header or explanation views. showExplainView and
 * updateHeaderVisibility use the same product and plus split, so a PLUS product with plus true
 * gets the plain variants in both.
 */
package app.billing.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.api.DurationParser;
import app.dialog.FormatUtils;

import com.android.billingclient.api.SkuDetails;
import com.galtevia.R;
import com.galtevia.data.Product;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class BillingViewHelper {
    public static final BillingViewHelper instance = new BillingViewHelper();

    private BillingViewHelper() {
    }

    /**
     * Only acts when the image sits in a FrameLayout. PLUS gets a 96 dp top margin converted to
     * pixels and every other product gets 0, and setLayoutParams is called again so the new margin
     * is applied.
     */
    private void updateHeaderMargin(Product product, ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            if (product == Product.PLUS) {
                ((FrameLayout.LayoutParams) layoutParams).topMargin = (int) FormatUtils.INSTANCE.dpToPxInt(96);
            } else {
                ((FrameLayout.LayoutParams) layoutParams).topMargin = (int) FormatUtils.INSTANCE.dpToPxInt(0);
            }

            imageView.setLayoutParams(layoutParams);
        }
    }

    public final String getPeriodText(Context context, SkuDetails skuDetails) {
        String periodText;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(skuDetails, "skuDetails");
        // Months and years come from whole weeks by integer division: 12 weeks gives 3 months, 47
        // weeks gives 11 months, and 52 weeks falls into the year branch and gives 52 / 48 = 1
        // year, while 100 weeks gives 2.
        int weeks = DurationParser.INSTANCE.parseWeeks(skuDetails.getSubscriptionPeriod());
        int durationMonths = weeks / 4;
        // Below 48 weeks the month plural is used, and the count also selects the plural form, so
        // 0 to 3 weeks yield a count of 0.
        if (weeks < 48) {
            periodText = context.getResources().getQuantityString(R.plurals.billing_period_month, durationMonths, durationMonths);
            Intrinsics.checkNotNullExpressionValue(periodText, "{\n            context.re\u2026 durationMonth)\n        }");
        } else {
            periodText = context.getResources().getQuantityString(R.plurals.billing_period_year, weeks / 48, weeks / 48);
            Intrinsics.checkNotNullExpressionValue(periodText, "{\n            val durati\u2026 durationYears)\n        }");
        }

        return periodText;
    }

    public final String getMonthLabel(SkuDetails skuDetails) {
        Intrinsics.checkNotNullParameter(skuDetails, "skuDetails");
        // There is no year branch here, so 52 weeks gives 52 / 4 = 13 and the label "13M".
        return DurationParser.INSTANCE.parseWeeks(skuDetails.getSubscriptionPeriod()) / 4 + "M";
    }

    public final String getProductName(Context context, Product product) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(product, "product");
        String result;

        // Any Product constant other than the three handled reaches default and throws
        // NoWhenBranchMatchedException instead of returning text.
        switch (product) {
            case ADFREE:
                result = context.getResources().getString(R.string.product_name_adfree);
                Intrinsics.checkNotNullExpressionValue(result, "context.resources.getStr\u2026ring.product_name_adfree)");
                break;

            case SUPPORTER:
                result = context.getResources().getString(R.string.product_name_supporter);
                Intrinsics.checkNotNullExpressionValue(result, "context.resources.getStr\u2026g.product_name_supporter)");
                break;

            case PLUS:
                result = context.getResources().getString(R.string.product_name_plus);
                Intrinsics.checkNotNullExpressionValue(result, "context.resources.getStr\u2026string.product_name_plus)");
                break;

            default:
                throw new NoWhenBranchMatchedException();
        }

        return result;
    }

    public final String getProductTitle(Context context, Product product) {
        Intrinsics.checkNotNullParameter(context, "context");
        String text = "";
        // A null product is accepted here and yields the empty string; PLUS reuses the
        // product-name string rather than a separate title string.
        if (product != null) {
            switch (product) {
                case ADFREE:
                    text = context.getResources().getString(R.string.billing_title_adfree);
                    break;

                case SUPPORTER:
                    text = context.getResources().getString(R.string.billing_title_supporter);
                    break;

                case PLUS:
                    text = context.getResources().getString(R.string.product_name_plus);
                    break;

                default:
                    throw new NoWhenBranchMatchedException();
            }

            Intrinsics.checkNotNullExpressionValue(text, "{\n            when (prod\u2026)\n            }\n        }");
        }
        return text;
    }

    public final void showExplainView(View view, Product product, BillingFlowViewModel billingFlowViewModel, boolean plus) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(billingFlowViewModel, "billingFlowViewModel");
        // At most one stub is inflated, and only while the view model has no purchases; for PLUS
        // the plus flag picks the plain variant. A ViewStub removes itself from the hierarchy once
        // inflated, so findViewById then returns null and a repeated call inflates nothing.
        if (product == Product.ADFREE && billingFlowViewModel.getPurchases().isEmpty()) {
            ViewStub viewStub = view.findViewById(R.id.viewstub_billing_explain_adfree);
            if (viewStub != null) {
                viewStub.inflate();
            }

        } else if (product == Product.SUPPORTER && billingFlowViewModel.getPurchases().isEmpty()) {
            ViewStub viewStub = view.findViewById(R.id.viewstub_billing_explain_supporter);
            if (viewStub != null) {
                viewStub.inflate();
            }

        } else if (product == Product.PLUS && plus && billingFlowViewModel.getPurchases().isEmpty()) {
            ViewStub viewStub = view.findViewById(R.id.viewstub_billing_explain_plus_plain);
            if (viewStub != null) {
                viewStub.inflate();
            }

        } else if (product == Product.PLUS && !plus && billingFlowViewModel.getPurchases().isEmpty()) {
            ViewStub viewStub = view.findViewById(R.id.viewstub_billing_explain_plus);
            if (viewStub != null) {
                viewStub.inflate();
            }

        }
    }

    public final void setHeaderBackground(View view, Product product) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(product, "product");
        ImageView imageview_billing_header_background = view.findViewById(R.id.imageview_billing_header_background);
        if (imageview_billing_header_background != null) {
            // The drawable level is the enum ordinal, so the header picture depends on the
            // declaration order of the Product constants.
            imageview_billing_header_background.setImageLevel(product.ordinal());
            this.updateHeaderMargin(product, imageview_billing_header_background);
        }
    }

    /**
     * Each of the four header views is shown only for its own product and plus combination and set
     * to GONE otherwise, so at most one is visible; the same local variable is reused for each
     * lookup.
     */
    public final void updateHeaderVisibility(View view, Product product, boolean plus) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(product, "product");
        View textview_billing_header_adfree = view.findViewById(R.id.textview_billing_header_adfree);
        if (textview_billing_header_adfree != null) {
            textview_billing_header_adfree.setVisibility(product == Product.ADFREE ? View.VISIBLE : View.GONE);
        }

        textview_billing_header_adfree = view.findViewById(R.id.textview_billing_header_supporter);
        if (textview_billing_header_adfree != null) {
            textview_billing_header_adfree.setVisibility(product == Product.SUPPORTER ? View.VISIBLE : View.GONE);
        }

        textview_billing_header_adfree = view.findViewById(R.id.layout_billing_header_plus);
        if (textview_billing_header_adfree != null) {
            textview_billing_header_adfree.setVisibility(product == Product.PLUS && !plus ? View.VISIBLE : View.GONE);
        }

        textview_billing_header_adfree = view.findViewById(R.id.layout_billing_header_plus_plain);
        if (textview_billing_header_adfree != null) {
            textview_billing_header_adfree.setVisibility(product == Product.PLUS && plus ? View.VISIBLE : View.GONE);
        }

    }
}
