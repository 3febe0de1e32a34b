/*
 * A screen for renaming the connected device, with the input filled from the "deviceName" intent
 * extra. OK stores the text as the name in the shared settings and sends those settings; return
 * closes the screen. After OK the screen stays open until a DeviceWriteEvent with value 4 arrives
 * on a background thread, and then it turns on autoConnect, calls connect and closes.
 */
package com.garvalia.bbq.module.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.data.DeviceWriteEvent;
import app.ble.manager.BleFastGatt;
import app.ble.manager.BleDeviceManager;
import app.base.BaseActivity;

import com.garvalia.bbq.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NxtSettingsDeviceNameActivity extends BaseActivity implements View.OnClickListener {
    public EditText nameInput;
    public Button okButton;
    public RelativeLayout returnButton;

    @Override
    public void onClick(View v) {
        if (v.getId() == returnButton.getId()) {
            finish();
        }

        // This is a separate if rather than an else-if, which works here because the two buttons
        // have different ids.
        if (v.getId() == okButton.getId()) {
            BleDeviceManager.getInstance().settings.name = nameInput.getText().toString();
            // Sending does not close the screen; closing waits for the write event handled below.
            BleDeviceManager.getInstance().sendSettings(BleDeviceManager.getInstance().settings);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nxt_settings_device_name);
        String deviceName = getIntent().getStringExtra("deviceName");

        nameInput = findViewById(R.id.edit_text_device_name);
        nameInput.setText(deviceName);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        returnButton = findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceWriteEvent(DeviceWriteEvent writeEvent) {
        // Only value 4 triggers the reconnect; every other write event is ignored.
        if (writeEvent.value == 4) {
            BleFastGatt connection = BleDeviceManager.getInstance().bleFastGatt;
            connection.autoConnect = true;
            connection.connect();
            // finish is called from the EventBus background thread, not the main thread.
            finish();
        }
    }
}
