/*
 * RecyclerView adapter that shows subscription SKUs as selectable price cards and reports taps on
 * a purchase relay. Callers fill the list from getSkus. The adapter then creates holders with a
 * layout chosen by product, purchased state and overlay mode, and bindSku writes period, price,
 * per-month price, badge, colors and a background level into each one. Selection state lives in
 * selectedSkuToken, selectedIndex and showSwitchMode. The token and switch setters rebind all
 * rows, while setSelectedIndex takes effect only at the next bind. A tap resolves the row's
 * current position and emits that SkuItem on the relay.
 */
package app.billing.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.DurationParser;
import app.forecast.ConsentStore;

import com.android.billingclient.api.SkuDetails;
import com.galtevia.R;
import com.galtevia.data.Product;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.SkuViewHolder> {
    /**
     * Used for inflating layouts and for resources, strings and colors during binding.
     */
    private final Context context;
    /**
     * Checked on every bind for the best-value badge flag.
     */
    private final ConsentStore remoteConfigService;
    /**
     * Only compared with 0 in computeBackgroundLevel; changing it does not rebind anything on its
     * own.
     */
    private int selectedIndex;
    /**
     * SKU id of the highlighted row; null means no row is highlighted.
     */
    private String selectedSkuToken;
    /**
     * When true, the purchase button reads switch instead of choose.
     */
    private boolean showSwitchMode;
    /**
     * Backing list read by position in every callback; the adapter itself never adds to it.
     */
    private final List<SkuItem> skus;
    /**
     * Selects the overlay item layout and a fixed background level.
     */
    private final boolean useOverlay;
    /**
     * A PublishSubject, so each tap reaches only the observers subscribed at that moment, and
     * earlier taps are not replayed.
     */
    private final io.reactivex.rxjava3.subjects.Subject<SkuItem> purchaseRelay;
    /**
     * Decides icon levels, layouts, price visibility and price color.
     */
    private final Product product;
    private final LayoutInflater layoutInflater;

    static {
        new SkuAdapterCompanion(null);
    }

    public static final class SkuAdapterCompanion {
        private SkuAdapterCompanion() {
        }

        public SkuAdapterCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Caches the row's views so binding does not repeat findViewById. Any of them may be null when
     * the inflated layout lacks that id, which is why bindSku null-checks every use.
     */
    public static final class SkuViewHolder extends RecyclerView.ViewHolder {
        private TextView bestValueView;
        /**
         * Period text color as inflated, kept so that an unpurchased row can get it back after a
         * purchased row has recolored it.
         */
        private int defaultTextColor;
        private ImageView iconView;
        private TextView periodExplainView;
        private TextView periodView;
        private TextView pricePerMonthView;
        private TextView priceView;
        private Button purchaseButton;
        private TextView supporterDonateLabel;

        public SkuViewHolder(View view) {
            super(view);
        }

        public final TextView getBestValueView() {
            return this.bestValueView;
        }

        public final int getDefaultTextColor() {
            return this.defaultTextColor;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getPeriodExplainView() {
            return this.periodExplainView;
        }

        public final TextView getPeriodView() {
            return this.periodView;
        }

        public final TextView getPricePerMonthView() {
            return this.pricePerMonthView;
        }

        public final TextView getPriceView() {
            return this.priceView;
        }

        public final Button getPurchaseButton() {
            return this.purchaseButton;
        }

        public final TextView getSupporterDonateLabel() {
            return this.supporterDonateLabel;
        }

        public final void setBestValueView(TextView textView) {
            this.bestValueView = textView;
        }

        public final void setDefaultTextColor(int i) {
            this.defaultTextColor = i;
        }

        public final void setIconView(ImageView imageView) {
            this.iconView = imageView;
        }

        public final void setPeriodExplainView(TextView textView) {
            this.periodExplainView = textView;
        }

        public final void setPeriodView(TextView textView) {
            this.periodView = textView;
        }

        public final void setPricePerMonthView(TextView textView) {
            this.pricePerMonthView = textView;
        }

        public final void setPriceView(TextView textView) {
            this.priceView = textView;
        }

        public final void setPurchaseButton(Button button) {
            this.purchaseButton = button;
        }

        public final void setSupporterDonateLabel(TextView textView) {
            this.supporterDonateLabel = textView;
        }
    }

    /**
     * Starts with an empty SKU list, no highlighted token and switch mode off; the index, product
     * and overlay flag come from the caller.
     */
    public SkuAdapter(Context context, ConsentStore consentStore, int i, Product product, boolean z) {
        this.context = context;
        this.remoteConfigService = consentStore;
        this.selectedIndex = i;
        this.product = product;
        this.useOverlay = z;
        this.skus = new ArrayList();
        LayoutInflater from = LayoutInflater.from(context);
        this.layoutInflater = from;
        io.reactivex.rxjava3.subjects.PublishSubject<SkuItem> subject = io.reactivex.rxjava3.subjects.PublishSubject.create();
        this.purchaseRelay = subject;
    }

    /**
     * Public entry point for the row click listener; it hands off to the private handler.
     */
    public static void onPurchaseClick(SkuViewHolder skuViewHolder, SkuAdapter skuAdapter, View view) {
        handlePurchaseClick(skuViewHolder, skuAdapter, view);
    }

    /**
     * Fills one row from the SKU at position i. Holders are recycled, so most views are set in
     * both the purchased and unpurchased states rather than left unchanged.
     */
    private final void bindSku(SkuViewHolder skuViewHolder, int i) {
        TextView supporterDonateLabel;
        TextView supporterDonateLabel2;
        SkuItem skuItem = this.skus.get(i);
        SkuDetails skuDetails = skuItem.getSkuDetails();
        boolean isPurchased = skuItem.isPurchased();
        // Subscription period in weeks
        int parseWeeks = DurationParser.INSTANCE.parseWeeks(skuDetails.getSubscriptionPeriod());
        // Supporter rows use a per-position icon level (position 2 gives 10002), while other rows
        // use the week count as the level. A purchased row uses 1000 in both cases.
        if (this.product == Product.SUPPORTER) {
            ImageView iconView = skuViewHolder.getIconView();
            if (iconView != null) {
                iconView.setImageLevel(isPurchased ? 1000 : i + 10000);
            }
        } else {
            ImageView iconView2 = skuViewHolder.getIconView();
            if (iconView2 != null) {
                iconView2.setImageLevel(isPurchased ? 1000 : parseWeeks);
            }
        }
        // A zero or negative week count means there is no usable period, and the else branch
        // blanks the row instead.
        if (parseWeeks > 0) {
            // Months count four weeks each, using integer division: 12 weeks gives 3, 48 weeks
            // gives 12, and 6 weeks gives 1.
            int i2 = parseWeeks / 4;
            // Under 48 weeks the period reads in months; otherwise it reads in whole years of 48
            // weeks. For example, 24 weeks gives 6 months and 96 weeks gives 2 years.
            String str = parseWeeks < 48 ? this.context.getResources().getQuantityString(R.plurals.billing_period_month, i2, Integer.valueOf(i2)) : this.context.getResources().getQuantityString(R.plurals.billing_period_year, parseWeeks / 48, Integer.valueOf(parseWeeks / 48));
            // The explanation label depends on the month count: 1 is monthly, 3 is quarterly, 6 is
            // half-yearly, and every other count, such as 2 or 12, falls to yearly.
            if (i2 == 1) {
                TextView periodExplainView = skuViewHolder.getPeriodExplainView();
                if (periodExplainView != null) {
                    periodExplainView.setText(R.string.billing_period_label_monthly);
                }
            } else if (i2 != 3) {
                if (i2 != 6) {
                    TextView periodExplainView2 = skuViewHolder.getPeriodExplainView();
                    if (periodExplainView2 != null) {
                        periodExplainView2.setText(R.string.billing_period_label_yearly);
                    }
                } else {
                    TextView periodExplainView3 = skuViewHolder.getPeriodExplainView();
                    if (periodExplainView3 != null) {
                        periodExplainView3.setText(R.string.billing_period_label_halfyearly);
                    }
                }
            } else {
                TextView periodExplainView4 = skuViewHolder.getPeriodExplainView();
                if (periodExplainView4 != null) {
                    periodExplainView4.setText(R.string.billing_period_label_quarterly);
                }
            }
            // The badge flag is read from the store under this key on each bind, not cached.
            boolean hasConsent = this.remoteConfigService.hasConsent("SHOW_PLUS_BEST_VALUE_BADGE");
            TextView bestValueView2 = skuViewHolder.getBestValueView();
            if (bestValueView2 != null) {
                // Visibility 0 shows the badge and 8 hides it. It shows only for a Plus product of
                // at least 12 months that is not yet purchased, with the flag set.
                bestValueView2.setVisibility((i2 < 12 || this.product != Product.PLUS || isPurchased || !hasConsent) ? 8 : 0);
            }
            TextView periodView = skuViewHolder.getPeriodView();
            if (periodView != null) {
                periodView.setText(str);
            }
            // Converts micros to currency units: 23990000 micros gives 23.99.
            float price = ((float) skuDetails.getPriceAmountMicros()) / 1000000.0f;
            // The per-month price divides by the month count, so 23.99 over 12 months gives about
            // 1.999, shown with the currency's fraction digits.
            String formatPrice = formatPrice(skuDetails, price / ((float) i2));
            // Prices stay visible on unpurchased rows and on every supporter row. A purchased row
            // of any other product clears the price, the per-month price and the explanation
            // label.
            if (!isPurchased || this.product == Product.SUPPORTER) {
                TextView priceView = skuViewHolder.getPriceView();
                if (priceView != null) {
                    priceView.setText(formatPrice(skuDetails, price));
                }
                TextView pricePerMonthView = skuViewHolder.getPricePerMonthView();
                if (pricePerMonthView != null) {
                    pricePerMonthView.setText(this.context.getString(R.string.billing_price_per_month, formatPrice));
                }
            } else {
                TextView priceView2 = skuViewHolder.getPriceView();
                if (priceView2 != null) {
                    priceView2.setText("");
                }
                TextView pricePerMonthView2 = skuViewHolder.getPricePerMonthView();
                if (pricePerMonthView2 != null) {
                    pricePerMonthView2.setText("");
                }
                TextView periodExplainView5 = skuViewHolder.getPeriodExplainView();
                if (periodExplainView5 != null) {
                    periodExplainView5.setText("");
                }
            }
            // The item layout must have a background drawable, because its level is set here
            // without a null check; computeBackgroundLevel supplies the value.
            skuViewHolder.itemView.getBackground().setLevel(computeBackgroundLevel(skuDetails, isPurchased, i));
            // Purchased rows use the bought color and the purchased donate text. The period view
            // here is the one already fetched above.
            if (isPurchased) {
                if (periodView != null) {
                    periodView.setTextColor(ContextCompat.getColor(this.context, R.color.billing_bought_stroke));
                }
                TextView supporterDonateLabel3 = skuViewHolder.getSupporterDonateLabel();
                if (supporterDonateLabel3 != null) {
                    supporterDonateLabel3.setTextColor(ContextCompat.getColor(this.context, R.color.billing_bought_stroke));
                }
                if (!(supporterDonateLabel3 == null || (supporterDonateLabel2 = skuViewHolder.getSupporterDonateLabel()) == null)) {
                    supporterDonateLabel2.setText(this.context.getResources().getString(R.string.billing_label_donate_purchased));
                }
                TextView priceView3 = skuViewHolder.getPriceView();
                if (priceView3 != null) {
                    priceView3.setTextColor(ContextCompat.getColor(this.context, R.color.billing_bought_stroke));
                }
            } else {
                // Restores the color captured when the holder was created, undoing a bought color
                // left by a recycled purchased row.
                if (periodView != null) {
                    periodView.setTextColor(skuViewHolder.getDefaultTextColor());
                }
                TextView supporterDonateLabel4 = skuViewHolder.getSupporterDonateLabel();
                if (supporterDonateLabel4 != null) {
                    supporterDonateLabel4.setTextColor(ContextCompat.getColor(this.context, R.color.galtevia_text_color));
                }
                TextView supporterDonateLabel5 = skuViewHolder.getSupporterDonateLabel();
                if (!(supporterDonateLabel5 == null || (supporterDonateLabel = skuViewHolder.getSupporterDonateLabel()) == null)) {
                    supporterDonateLabel.setText(this.context.getResources().getString(R.string.billing_label_donate));
                }
                // The price color of an unpurchased row depends on the product: supporter uses the
                // text color, and every other product uses the custom color.
                if (this.product == Product.SUPPORTER) {
                    TextView priceView4 = skuViewHolder.getPriceView();
                    if (priceView4 != null) {
                        priceView4.setTextColor(ContextCompat.getColor(this.context, R.color.galtevia_text_color));
                    }
                } else {
                    TextView priceView5 = skuViewHolder.getPriceView();
                    if (priceView5 != null) {
                        priceView5.setTextColor(ContextCompat.getColor(this.context, R.color.galtevia_custom_color));
                    }
                }
            }
        } else {
            // With no usable period, the price, period and per-month texts are blanked and the
            // badge is hidden. The explanation label and background level are not changed in this
            // branch.
            TextView priceView6 = skuViewHolder.getPriceView();
            if (priceView6 != null) {
                priceView6.setText("");
            }
            TextView periodView2 = skuViewHolder.getPeriodView();
            if (periodView2 != null) {
                periodView2.setText("");
            }
            TextView pricePerMonthView3 = skuViewHolder.getPricePerMonthView();
            if (pricePerMonthView3 != null) {
                pricePerMonthView3.setText("");
            }
            TextView bestValueView3 = skuViewHolder.getBestValueView();
            if (bestValueView3 != null) {
                bestValueView3.setVisibility(8);
            }
        }
        // The button text is set on every row, so toggling switch mode needs the full rebind that
        // setShowSwitchMode triggers.
        Button purchaseButton = skuViewHolder.getPurchaseButton();
        if (purchaseButton != null) {
            purchaseButton.setText(this.showSwitchMode ? this.context.getResources().getString(R.string.generic_switch) : this.context.getResources().getString(R.string.generic_choose));
        }
    }

    /**
     * Formats an amount in the SKU's currency, using the default locale's grouping and symbol
     * placement.
     */
    private final String formatPrice(SkuDetails skuDetails, float price) {
        String str;
        try {
            String currencyCode = skuDetails.getPriceCurrencyCode();
            NumberFormat instance = NumberFormat.getCurrencyInstance(Locale.getDefault());
            // setCurrency may throw UnsupportedOperationException, which is caught below. An
            // unknown currency code makes Currency.getInstance throw IllegalArgumentException,
            // which is not caught here.
            instance.setCurrency(Currency.getInstance(currencyCode));
            // Whole amounts are shown without decimals
            if (price == kotlin.math.MathKt.roundToInt(price)) {
                instance.setMaximumFractionDigits(0);
            } else if (instance.getMaximumFractionDigits() == 0) {
                // A currency whose default format has no decimals still gets up to two here, so a
                // fractional per-month price such as 1.5 is not rounded to 2.
                instance.setMaximumFractionDigits(2);
            }
            str = instance.format((double) price);
        } catch (UnsupportedOperationException unused) {
            // The fallback is the plain float text, for example 23.99, with no currency symbol.
            str = String.valueOf(price);
        }
        return str;
    }

    // Picks the background drawable level for selected or purchased items
    private final int computeBackgroundLevel(SkuDetails skuDetails, boolean z, int i) {
        // A row counts as selected when its SKU id equals the stored token, and a null token
        // selects no row.
        boolean z2 = this.selectedSkuToken != null && this.selectedSkuToken.equals(skuDetails.getSku());
        // A row that is neither selected nor purchased gets level 0.
        if (!z2 && !z) {
            return 0;
        }
        // Selection adds 10 to the base, so each level has a purchased-only form and a selected
        // form.
        int i2 = z2 ? 10 : 0;
        // Overlay mode ignores position and gives 6, or 16 when the row is selected.
        if (this.useOverlay) {
            return i2 + 6;
        }
        // With selectedIndex 0, the first row gets 1 and the last row gets 2, and a one-row list
        // takes the first-row case. For example, a selected first row of three gives 11, and a
        // purchased, unselected last row gives 2.
        if (this.selectedIndex == 0) {
            if (i == 0) {
                return i2 + 1;
            }
            if (i == this.skus.size() - 1) {
                return i2 + 2;
            }
        }
        // Every other case, including any non-zero selectedIndex, gives 5, or 15 when selected.
        return i2 + 5;
    }

    /**
     * Chooses the row layout from the view type, the product and the overlay flag; supporter
     * products ignore the overlay flag.
     */
    private final View inflateItemView(ViewGroup viewGroup, int i) {
        boolean z = i == 1;
        if (this.product == Product.SUPPORTER) {
            // Inflated without attaching to the parent, because RecyclerView adds the view itself
            // while the parent still supplies layout params.
            View inflate = this.layoutInflater.inflate(z ? R.layout.listitem_billing_supporter_purchased : R.layout.listitem_billing_supporter, viewGroup, false);
            return inflate;
        }
        View inflate2 = this.layoutInflater.inflate(z ? R.layout.listitem_billing_purchased : this.useOverlay ? R.layout.listitem_billing_overlay : R.layout.listitem_billing, viewGroup, false);
        return inflate2;
    }

    /**
     * Uses the holder's current adapter position, so a row that has moved still emits the item now
     * at that position.
     */
    private static final void handlePurchaseClick(SkuViewHolder skuViewHolder, SkuAdapter skuAdapter, View view) {
        int k = skuViewHolder.getAdapterPosition();
        // -1 is RecyclerView's no-position value for a holder that is being removed or not yet
        // laid out. The size check also covers a list that shrank before layout.
        if (k != -1 && k < skuAdapter.skus.size()) {
            skuAdapter.purchaseRelay.onNext(skuAdapter.skus.get(k));
        }
    }

    /**
     * Exposed so callers can subscribe to taps; nothing is emitted until a valid row is tapped.
     */
    public final io.reactivex.rxjava3.subjects.Subject<SkuItem> getPurchaseRelay() {
        return this.purchaseRelay;
    }

    public final String getSelectedSkuToken() {
        return this.selectedSkuToken;
    }

    /**
     * Returns the live backing list. Callers change it through this reference and must then notify
     * the adapter.
     */
    public final List<SkuItem> getSkus() {
        return this.skus;
    }

    @Override
    public int getItemCount() {
        return this.skus.size();
    }

    // View type 1 marks an already purchased SKU
    @Override
    public int getItemViewType(int i) {
        // Separate types keep purchased and unpurchased rows from reusing a holder that was
        // inflated with the other layout.
        return this.skus.get(i).isPurchased() ? 1 : 0;
    }

    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The type received here is the value that getItemViewType returned for this row.
        View inflateItemView = inflateItemView(viewGroup, i);
        SkuViewHolder skuViewHolder = new SkuViewHolder(inflateItemView);
        skuViewHolder.setSupporterDonateLabel((TextView) inflateItemView.findViewById(R.id.textview_billing_supporter_label_donate));
        skuViewHolder.setPriceView((TextView) inflateItemView.findViewById(R.id.textview_billing_price));
        skuViewHolder.setPeriodView((TextView) inflateItemView.findViewById(R.id.textview_billing_period));
        // Read right after inflation and before any bind, so it is the layout's own color.
        TextView periodView = skuViewHolder.getPeriodView();
        if (periodView != null) {
            skuViewHolder.setDefaultTextColor(periodView.getTextColors().getDefaultColor());
        }
        skuViewHolder.setPricePerMonthView((TextView) inflateItemView.findViewById(R.id.textview_billing_price_per_month));
        skuViewHolder.setIconView((ImageView) inflateItemView.findViewById(R.id.imageview_billing_icon));
        skuViewHolder.setPeriodExplainView((TextView) inflateItemView.findViewById(R.id.textview_billing_period_explain));
        skuViewHolder.setPurchaseButton((Button) inflateItemView.findViewById(R.id.button_billing_purchase));
        // The listener covers the whole row, not just the button, so a tap anywhere on the card
        // emits the item.
        inflateItemView.setOnClickListener(new SkuViewHolderClickListener(skuViewHolder, this));
        skuViewHolder.setBestValueView((TextView) inflateItemView.findViewById(R.id.textview_billing_best_value));
        return skuViewHolder;
    }

    /**
     * Does not notify the adapter, so the new index applies only to rows bound afterwards.
     */
    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public final void setSelectedSkuToken(String str) {
        this.selectedSkuToken = str;
        // Rebinds every row, because both the old and the new selected rows need new background
        // levels.
        notifyDataSetChanged();
    }

    public final void setShowSwitchMode(boolean z) {
        this.showSwitchMode = z;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SkuViewHolder skuViewHolder, int i) {
        // Only subscription SKUs are supported, and any other type, such as an in-app product,
        // throws.
        if ("subs".equals(this.skus.get(i).getSkuDetails().getType())) {
            bindSku(skuViewHolder, i);
            return;
        }
        throw new IllegalStateException("IAP products not supported");
    }
}
