package app.audio.dialog;

import android.view.View;

import app.ble.manager.BleDeviceManager;
import app.ble.manager.DeviceSettings;

public class ConfirmCloseListener implements View.OnClickListener {
    public final AudioDialogHolder owner;

    public ConfirmCloseListener(AudioDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DeviceSettings deviceSettings = BleDeviceManager.getInstance().deviceSettings;
        deviceSettings.enabled = false;
        deviceSettings.save();

        owner.dialog.dismiss();
    }
}
