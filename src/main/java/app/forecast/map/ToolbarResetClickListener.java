/*
 * Shared stateless click listener holding no picker; each click passes only the clicked View to
 * MapPickerView.ignoreClickListener.
 */
package app.forecast.map;

import android.view.View;

public final class ToolbarResetClickListener implements View.OnClickListener {

    public static final ToolbarResetClickListener INSTANCE = new ToolbarResetClickListener();

    private ToolbarResetClickListener() {
    }

    @Override
    public final void onClick(View view) {
        MapPickerView.ignoreClickListener(view);
    }
}
