/*
 * Shows the pairing-success layout, hands this activity to a PairingSuccessFinishListener on its
 * content button, and then asks the shared BleDeviceManager to reconnect.
 */
package com.garvalia.bbq.module.pairing;

import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ble.manager.BleDeviceManager;
import app.base.BaseActivity;
import pairing.listeners.PairingSuccessFinishListener;

import com.garvalia.bbq.R;

public class NxtDevicePairingSuccessActivity extends BaseActivity {
    public ConstraintLayout contentButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nxt_device_pairing_success);

        // This lookup must come after setContentView, because before that no layout is attached
        // and findViewById returns null.
        this.contentButton = findViewById(R.id.content_btn);
        this.contentButton.setOnClickListener(new PairingSuccessFinishListener(this));

        BleDeviceManager.getInstance().reconnect();
    }
}
