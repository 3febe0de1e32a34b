package com.garvalia.bbq.module.pairing;

import app.ble.manager.PairingManager;

public class PairingState {

    // Drops the link of a pairing in progress
    public static void reset() {
        if (PairingManager.instance != null) {
            PairingManager.instance.disconnect();
        }
    }
}
