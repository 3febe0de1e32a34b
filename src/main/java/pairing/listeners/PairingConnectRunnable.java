/*
 * Moves the pairing screen from scanning to connecting: it stops the LE scan and Bluetooth
 * discovery, then connects the process-wide PairingManager to the activity's found device.
 */
package pairing.listeners;

import app.ble.manager.PairingManager;

import com.garvalia.bbq.module.pairing.NxtDevicePairingScanningActivity;

public class PairingConnectRunnable implements Runnable {
    public final NxtDevicePairingScanningActivity activity;

    public PairingConnectRunnable(NxtDevicePairingScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stop scanning, then connect the shared pairing manager to the found device
        activity.scanLeDevice(false);
        activity.bluetoothAdapter.cancelDiscovery();
        // The shared manager is created on first use only; later runs reuse it and overwrite its
        // device.
        if (PairingManager.instance == null) {
            PairingManager.instance = new PairingManager();
        }
        activity.pairingManager = PairingManager.instance;
        activity.pairingManager.device = activity.foundDevice;
        activity.pairingManager.connect(activity.foundDevice);
    }
}
