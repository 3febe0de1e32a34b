/*
 * Click handler that disconnects the shared BleFastGatt connection held by BleDeviceManager, then
 * closes the owner's dialog.
 */
package app.audio.dialog;

import android.view.View;

import app.ble.manager.BleDeviceManager;
import app.ble.manager.BleFastGatt;

public class DisconnectClickListener implements View.OnClickListener {
    public final ConnectionDialogHolder owner;

    public DisconnectClickListener(ConnectionDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BleFastGatt bleFastGatt = BleDeviceManager.getInstance().bleFastGatt;
        // Cleared before disconnect() is called, so the flag is already off when the disconnect
        // starts.
        bleFastGatt.autoConnect = false;
        bleFastGatt.disconnect();

        owner.dialog.dismiss();
    }
}
