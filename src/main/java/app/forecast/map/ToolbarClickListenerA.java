/*
 * Click listener bound to one MapPickerView that passes the picker and the clicked View to
 * MapPickerView.onSecondValueTapped.
 */
package app.forecast.map;

import android.view.View;

public final class ToolbarClickListenerA implements View.OnClickListener {

    public final MapPickerView pickerView;

    public ToolbarClickListenerA(MapPickerView mapPickerView) {
        this.pickerView = mapPickerView;
    }

    @Override
    public final void onClick(View view) {
        MapPickerView.onSecondValueTapped(this.pickerView, view);
    }
}
