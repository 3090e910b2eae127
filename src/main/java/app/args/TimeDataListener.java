/*
 * Single-method callback that receives one ApiTimeData value.
 */
package app.args;

import com.galtevia.data.ApiTimeData;

public interface TimeDataListener {

    void onTimeDataChanged(ApiTimeData apiTimeData);
}
