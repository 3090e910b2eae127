/*
 * Backs a RecyclerView offering a choice of forecast model, one row per ModelChooseItem.
 * onCreateViewHolder inflates each row once and wires its views and click handlers.
 * onBindViewHolder fills the labels by model and shows or hides the upsell text and button from
 * the item's upsellHidden flag. Clicks read the holder's current position against the adapter's
 * own items list and report that item's model to the listener given to setModelSelectedListener.
 * While no listener is set, clicks are dropped. Row data reaches the adapter only through
 * setModelChooseData.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ItemListener;

import com.galtevia.R;
import com.galtevia.data.ForecastModel;

import java.util.ArrayList;
import java.util.List;

public final class ModelChooseAdapter extends RecyclerView.Adapter<ModelChooseViewHolder> {
    /**
     * Owned by the adapter, and its contents are replaced only by setModelChooseData. Click
     * handlers index into it at click time, so it must stay in step with what the RecyclerView was
     * last notified about.
     */
    private final List<ModelChooseItem> items;
    private final LayoutInflater layoutInflater;
    /**
     * Nullable. Both click handlers return early while it is unset.
     */
    private ItemListener<ForecastModel> modelSelectedListener;
    /**
     * Picks the widget-specific variant of the superforecast upsell text in onBindViewHolder.
     */
    private final boolean widget;

    public ModelChooseAdapter(Context context, boolean widget) {
        this.widget = widget;
        LayoutInflater from = LayoutInflater.from(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        this.layoutInflater = from;
        this.items = new ArrayList();
    }

    // Default-argument constructor: bit 2 of the mask means "widget" was omitted and defaults to false
    public ModelChooseAdapter(Context context, boolean widget, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? false : widget);
    }

    /**
     * Attached to the upsell button in onCreateViewHolder. It resolves the position when the click
     * happens rather than capturing it at creation, so a recycled holder reports the item it
     * currently shows.
     */
    private static final void handleForecastClick(ModelChooseViewHolder holder, ModelChooseAdapter adapter, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$holder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
        int adapterPosition = holder.getAdapterPosition();
        // -1 is RecyclerView's no-position value, returned for a holder that is not bound or is
        // being removed. The size check guards against a click that arrives after the list has
        // shrunk.
        if (adapterPosition != -1 && adapterPosition < adapter.items.size()) {
            ItemListener<ForecastModel> itemListener = adapter.modelSelectedListener;
            if (itemListener == null) {
                return;
            }
            itemListener.onItemSelected(adapter.items.get(adapterPosition).getForecastModel());
        }
    }

    /**
     * Attached to the whole row in onCreateViewHolder. Unlike handleForecastClick, it reports only
     * items whose upsell is hidden.
     */
    private static final void handleUpsellClick(ModelChooseViewHolder holder, ModelChooseAdapter adapter, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$holder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != -1 && adapterPosition < adapter.items.size() && adapter.items.get(adapterPosition).isUpsellHidden()) {
            ItemListener<ForecastModel> itemListener = adapter.modelSelectedListener;
            if (itemListener == null) {
                return;
            }
            // The trailing 2 and null follow the same default-argument convention as the masked
            // constructor above: the second parameter of onItemClick is left at its default.
            ItemListener.DefaultImpls.onItemClick(itemListener, adapter.items.get(adapterPosition).getForecastModel(), null, 2, null);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ModelChooseViewHolder modelChooseViewHolder, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(modelChooseViewHolder, "modelChooseViewHolder");
        if (i < 0 || i > this.items.size()) {
            return;
        }
        ModelChooseItem modelChooseItem = this.items.get(i);
        // Each model sets its own three label texts, and only SFC sets the not-available text. Any
        // other model leaves whatever text the reused views already hold.
        switch (modelChooseItem.getForecastModel()) {
            case GFS:
                TextView labelView = modelChooseViewHolder.getLabelView();
                if (labelView != null) {
                    labelView.setText(R.string.generic_forecast);
                }
                TextView sublabel1View = modelChooseViewHolder.getSublabel1View();
                if (sublabel1View != null) {
                    sublabel1View.setText(R.string.wind_preview_widget_forecast_label1);
                }
                TextView sublabel2View = modelChooseViewHolder.getSublabel2View();
                if (sublabel2View != null) {
                    sublabel2View.setText(R.string.wind_preview_forecast_label2);
                    break;
                }
                break;
            case SFC:
                TextView labelView2 = modelChooseViewHolder.getLabelView();
                if (labelView2 != null) {
                    labelView2.setText(R.string.generic_superforecast);
                }
                TextView sublabel1View2 = modelChooseViewHolder.getSublabel1View();
                if (sublabel1View2 != null) {
                    sublabel1View2.setText(R.string.wind_preview_widget_sfc_label1);
                }
                TextView sublabel2View2 = modelChooseViewHolder.getSublabel2View();
                if (sublabel2View2 != null) {
                    sublabel2View2.setText(R.string.wind_preview_widget_sfc_label2);
                }
                TextView sfcNotAvailableView = modelChooseViewHolder.getSfcNotAvailableView();
                if (sfcNotAvailableView != null) {
                    // For example, an adapter built with widget true shows
                    // plus_upsell_text_sfc_widget on the SFC row, and otherwise shows
                    // plus_upsell_text_sfc.
                    sfcNotAvailableView.setText(this.widget ? R.string.plus_upsell_text_sfc_widget : R.string.plus_upsell_text_sfc);
                    break;
                }
                break;
            default:
                break;
        }
        // Visibility is set on both branches, for every model, because holders are reused and
        // would otherwise keep the previous row's state. 8 is View.GONE, so the hidden views also
        // take no space.
        if (modelChooseItem.isUpsellHidden()) {
            TextView sfcNotAvailableView2 = modelChooseViewHolder.getSfcNotAvailableView();
            if (sfcNotAvailableView2 != null) {
                sfcNotAvailableView2.setVisibility(8);
            }
            Button upsellButton = modelChooseViewHolder.getUpsellButton();
            if (upsellButton == null) {
                return;
            }
            upsellButton.setVisibility(8);
            return;
        }
        // 0 is View.VISIBLE.
        TextView sfcNotAvailableView3 = modelChooseViewHolder.getSfcNotAvailableView();
        if (sfcNotAvailableView3 != null) {
            sfcNotAvailableView3.setVisibility(0);
        }
        Button upsellButton2 = modelChooseViewHolder.getUpsellButton();
        if (upsellButton2 == null) {
            return;
        }
        upsellButton2.setVisibility(0);
    }

    @Override
    public ModelChooseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        // Passing attachToRoot false lets the RecyclerView add the row itself, while the parent
        // still supplies layout parameters.
        View inflate = this.layoutInflater.inflate(R.layout.listitem_choose_model, viewGroup, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflate, "layout");
        final ModelChooseViewHolder modelChooseViewHolder = new ModelChooseViewHolder(inflate);
        modelChooseViewHolder.setLabelView((TextView) inflate.findViewById(R.id.textview_listitem_choose_model_label));
        modelChooseViewHolder.setSublabel1View((TextView) inflate.findViewById(R.id.textview_listitem_choose_model_sublabel1));
        modelChooseViewHolder.setSublabel2View((TextView) inflate.findViewById(R.id.textview_listitem_choose_model_sublabel2));
        modelChooseViewHolder.setSfcNotAvailableView((TextView) inflate.findViewById(R.id.textview_listitem_choose_model_sfc_widget_not_available));
        modelChooseViewHolder.setUpsellButton((Button) inflate.findViewById(R.id.button_listitem_choose_model_upsell));
        // The handler lambdas capture the holder rather than a position, which keeps them valid
        // across rebinding.
        Button upsellButton = modelChooseViewHolder.getUpsellButton();
        if (upsellButton != null) {
            upsellButton.setOnClickListener(view -> handleForecastClick(modelChooseViewHolder, this, view));
        }
        inflate.setOnClickListener(view -> handleUpsellClick(modelChooseViewHolder, this, view));
        return modelChooseViewHolder;
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list.
     * notifyDataSetChanged then rebinds every row, so positions read by the click handlers match
     * the new contents.
     */
    public final void setModelChooseData(List<ModelChooseItem> modelChooseData) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(modelChooseData, "modelChooseData");
        this.items.clear();
        this.items.addAll(modelChooseData);
        notifyDataSetChanged();
    }

    public final void setModelSelectedListener(ItemListener<ForecastModel> listener) {
        this.modelSelectedListener = listener;
    }
}
