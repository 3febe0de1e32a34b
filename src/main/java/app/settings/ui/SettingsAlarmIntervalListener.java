/*
 * Click handler for one row of the alarm-interval list: it makes that row the only selected row
 * and stores the row's value in the shared device settings.
 */
package app.settings.ui;

import android.view.View;

import com.garvalia.bbq.module.settings.NxtSettingsAlarmIntervalActivity;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRow;

import app.ble.manager.BleDeviceManager;

public class SettingsAlarmIntervalListener implements View.OnClickListener {
    public final NxtSettingsAlarmIntervalActivity.IntervalAdapter adapter;
    public final NxtSettingsAlarmIntervalActivity.IntervalAdapter.IntervalViewHolder holder;
    public final int value;

    public SettingsAlarmIntervalListener(NxtSettingsAlarmIntervalActivity.IntervalAdapter adapter, NxtSettingsAlarmIntervalActivity.IntervalAdapter.IntervalViewHolder holder, int value) {
        this.adapter = adapter;
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        // Every row in the adapter is cleared first, so only the clicked holder's row stays
        // selected.
        for (NxtViewSettingsRow row : adapter.rows) {
            row.setRowSelect(false);
        }
        holder.rowView.setRowSelect(true);

        // The int is narrowed to char, keeping only its low 16 bits; 5 stays 5.
        BleDeviceManager.getInstance().settings.alarmInterval = (char)value;
    }
}
