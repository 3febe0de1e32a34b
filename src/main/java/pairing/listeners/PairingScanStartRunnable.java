package pairing.listeners;

import app.ble.manager.PairingManager;

import com.garvalia.bbq.module.pairing.NxtDevicePairingScanningActivity;

public class PairingScanStartRunnable implements Runnable {
    public final NxtDevicePairingScanningActivity activity;

    public PairingScanStartRunnable(NxtDevicePairingScanningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stop scanning, then connect the shared pairing manager to the found device
        activity.scanLeDevice(false);
        activity.bluetoothAdapter.cancelDiscovery();
        if (PairingManager.instance == null) {
            PairingManager.instance = new PairingManager();
        }
        activity.helper = PairingManager.instance;
        activity.helper.device = activity.foundDevice;
        activity.helper.connect(activity.foundDevice);
    }
}
