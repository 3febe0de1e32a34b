package app.settings.ui;

import android.view.View;

import com.garvalia.bbq.module.settings.NxtSettingsBacklightDurationActivity;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRow;

import app.ble.manager.BleDeviceManager;

public class SettingsBacklightDurationListener implements View.OnClickListener {
    public final NxtSettingsBacklightDurationActivity.DurationAdapter group;
    public final NxtSettingsBacklightDurationActivity.DurationAdapter.DurationViewHolder holder;
    public final int value;

    public SettingsBacklightDurationListener(NxtSettingsBacklightDurationActivity.DurationAdapter group, NxtSettingsBacklightDurationActivity.DurationAdapter.DurationViewHolder holder, int value) {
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

        BleDeviceManager.getInstance().settings.backlightDuration = (short)value;
    }
}
