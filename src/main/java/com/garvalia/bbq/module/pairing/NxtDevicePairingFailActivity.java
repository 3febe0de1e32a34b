/*
 * Screen shown after a failed pairing; its content button gets a PairingFailFinishListener built
 * with this activity, so the button's action runs through that listener.
 */
package com.garvalia.bbq.module.pairing;

import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseActivity;
import pairing.listeners.PairingFailFinishListener;

import com.garvalia.bbq.R;

public class NxtDevicePairingFailActivity extends BaseActivity {

    public ConstraintLayout contentButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_device_pairing_fail);

        contentButton = findViewById(R.id.content_btn);

        contentButton.setOnClickListener(new PairingFailFinishListener(this));
    }
}
