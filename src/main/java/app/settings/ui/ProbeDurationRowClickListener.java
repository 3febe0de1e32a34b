/*
 * Handles a tap on one row of the probe duration list. It moves the selection mark to the tapped
 * row and writes the row's duration into the settings object held by the BleDeviceManager
 * singleton.
 */
package app.settings.ui;

import android.view.View;

import com.garvalia.bbq.module.settings.NxtSettingsProbeDurationActivity;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRow;

import app.ble.manager.BleDeviceManager;

public class ProbeDurationRowClickListener implements View.OnClickListener {
    public final NxtSettingsProbeDurationActivity.DurationAdapter adapter;
    public final NxtSettingsProbeDurationActivity.DurationAdapter.DurationViewHolder holder;
    public final int duration;

    public ProbeDurationRowClickListener(NxtSettingsProbeDurationActivity.DurationAdapter adapter, NxtSettingsProbeDurationActivity.DurationAdapter.DurationViewHolder holder, int duration) {
        this.adapter = adapter;
        this.holder = holder;
        this.duration = duration;
    }

    @Override
    public void onClick(View v) {
        for (NxtViewSettingsRow row : adapter.rowViews) {
            row.setRowSelect(false);
        }
        holder.row.setRowSelect(true);

        // The int is narrowed to char. Values from 0 to 65535 keep their number, so 30 stays 30,
        // and SettingsFragment.refreshViews casts it back to int for display. This assignment only
        // changes the in-memory settings and does not call sendSettings.
        BleDeviceManager.getInstance().settings.probeDuration = (char) duration;
    }
}
