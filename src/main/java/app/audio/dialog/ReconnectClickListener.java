/*
 * Click handler that asks the shared BleDeviceManager to reconnect and then closes the owner's
 * dialog.
 */
package app.audio.dialog;

import android.view.View;

import app.ble.manager.BleDeviceManager;

public class ReconnectClickListener implements View.OnClickListener {
    public final ConnectionDialogHolder owner;

    public ReconnectClickListener(ConnectionDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The reconnect is requested before the dialog is dismissed.
        BleDeviceManager.getInstance().reconnect();

        owner.dialog.dismiss();
    }
}
