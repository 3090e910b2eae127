/*
 * RecyclerView holder that caches a model-choice row's label, sublabel, not-available text and
 * upsell button. Every reference starts null until ModelChooseAdapter.onCreateViewHolder assigns
 * it through the setters from findViewById results. Nothing here checks them, so the adapter
 * treats each view as optional and null-checks it before use. The holder keeps no position or item
 * of its own, and click handlers read getAdapterPosition when they run.
 */
package app.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ModelChooseViewHolder extends RecyclerView.ViewHolder {
    private TextView labelView;
    private TextView sfcNotAvailableView;
    private TextView sublabel1View;
    private TextView sublabel2View;
    private Button upsellButton;

    public ModelChooseViewHolder(View itemView) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public final TextView getLabelView() {
        return this.labelView;
    }

    public final TextView getSfcNotAvailableView() {
        return this.sfcNotAvailableView;
    }

    public final TextView getSublabel1View() {
        return this.sublabel1View;
    }

    public final TextView getSublabel2View() {
        return this.sublabel2View;
    }

    public final Button getUpsellButton() {
        return this.upsellButton;
    }

    public final void setLabelView(TextView textView) {
        this.labelView = textView;
    }

    public final void setSfcNotAvailableView(TextView textView) {
        this.sfcNotAvailableView = textView;
    }

    public final void setSublabel1View(TextView textView) {
        this.sublabel1View = textView;
    }

    public final void setSublabel2View(TextView textView) {
        this.sublabel2View = textView;
    }

    public final void setUpsellButton(Button button) {
        this.upsellButton = button;
    }
}
