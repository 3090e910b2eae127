/*
 * Click listener that forwards each click and its view, together with the adapter given at
 * construction, to AlertConfigAdapter.onBoundViewClicked.
 */
package app.alertconfig;

import android.view.View;

public final class ConfigBoundViewClick implements View.OnClickListener {
    public final AlertConfigAdapter adapter;

    public ConfigBoundViewClick(AlertConfigAdapter alertConfigAdapter) {
        this.adapter = alertConfigAdapter;
    }

    @Override
    public final void onClick(View view) {
        AlertConfigAdapter.onBoundViewClicked(this.adapter, view);
    }
}
