/*
 * Click listener bound to one MapPickerView that passes the picker and the clicked View to
 * MapPickerView.onCloseTapped.
 */
package app.forecast.map;

import android.view.View;

public final class ToolbarClickListenerB implements View.OnClickListener {

    public final MapPickerView pickerView;

    public ToolbarClickListenerB(MapPickerView mapPickerView) {
        this.pickerView = mapPickerView;
    }

    @Override
    public final void onClick(View view) {
        MapPickerView.onCloseTapped(this.pickerView, view);
    }
}
