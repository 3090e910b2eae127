/*
 * Click listener bound to one MapPickerView that passes the picker and the clicked View to
 * MapPickerView.onReportTapped.
 */
package app.forecast.map;

import android.view.View;

public final class ToolbarClickListenerD implements View.OnClickListener {

    public final MapPickerView pickerView;

    public ToolbarClickListenerD(MapPickerView mapPickerView) {
        this.pickerView = mapPickerView;
    }

    @Override
    public final void onClick(View view) {
        MapPickerView.onReportTapped(this.pickerView, view);
    }
}
