/*
 * Click handler for one row of the backlight-duration list: it deselects every adapter row,
 * selects the clicked holder's row and saves the row's value into the shared device settings.
 */
package app.settings.ui;

import android.view.View;

import com.garvalia.bbq.module.settings.NxtSettingsBacklightDurationActivity;
import com.garvalia.bbq.module.settings.views.NxtViewSettingsRow;

import app.ble.manager.BleDeviceManager;

public class SettingsBacklightDurationListener implements View.OnClickListener {
    public final NxtSettingsBacklightDurationActivity.DurationAdapter adapter;
    public final NxtSettingsBacklightDurationActivity.DurationAdapter.DurationViewHolder holder;
    public final int value;

    public SettingsBacklightDurationListener(NxtSettingsBacklightDurationActivity.DurationAdapter adapter, NxtSettingsBacklightDurationActivity.DurationAdapter.DurationViewHolder holder, int value) {
        this.adapter = adapter;
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        for (NxtViewSettingsRow row : adapter.rows) {
            row.setRowSelect(false);
        }
        holder.rowView.setRowSelect(true);

        // Narrowing to short keeps the low 16 bits as a signed value, so inputs from 0 to 32767
        // keep their value; 30 stays 30.
        BleDeviceManager.getInstance().settings.backlightDuration = (short)value;
    }
}
