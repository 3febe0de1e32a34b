package app.audio.dialog;

import android.view.View;

import app.ble.manager.BleDeviceManager;

public class PlayAgainListener implements View.OnClickListener {
    public final AudioDialogHolder owner;

    public PlayAgainListener(AudioDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BleDeviceManager.getInstance().reconnect();

        owner.dialog.dismiss();
    }
}
