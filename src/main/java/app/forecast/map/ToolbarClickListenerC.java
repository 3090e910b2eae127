/*
 * Click listener bound to one MapPickerView that passes the picker and the clicked View to
 * MapPickerView.onForecastTapped.
 */
package app.forecast.map;

import android.view.View;

public final class ToolbarClickListenerC implements View.OnClickListener {

    public final MapPickerView pickerView;

    public ToolbarClickListenerC(MapPickerView mapPickerView) {
        this.pickerView = mapPickerView;
    }

    @Override
    public final void onClick(View view) {
        MapPickerView.onForecastTapped(this.pickerView, view);
    }
}
