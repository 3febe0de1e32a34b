package app.settings.ui;

import android.view.View;

import com.garvalia.bbq.module.settings.NxtSettingsAlarmIntervalActivity;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRow;

import app.ble.manager.BleDeviceManager;

public class SettingsAlarmIntervalListener implements View.OnClickListener {
    public final NxtSettingsAlarmIntervalActivity.IntervalAdapter group;
    public final NxtSettingsAlarmIntervalActivity.IntervalAdapter.IntervalViewHolder holder;
    public final int value;

    public SettingsAlarmIntervalListener(NxtSettingsAlarmIntervalActivity.IntervalAdapter group, NxtSettingsAlarmIntervalActivity.IntervalAdapter.IntervalViewHolder holder, int value) {
        this.group = group;
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        for (NxtViewSettingsRow i : group.rows) {
            i.setRowSelect(false);
        }
        holder.rowView.setRowSelect(true);

        BleDeviceManager.getInstance().settings.alarmInterval = (char)value;
    }
}
