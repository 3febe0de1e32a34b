/*
 * Pairing preparation screen that wires the content button to PairingPrepareNextListener. On
 * creation it either requests location and Bluetooth permissions or, when they are already
 * granted, looks up the Bluetooth adapter and asks the system to turn Bluetooth on if it is off.
 */
package com.garvalia.bbq.module.pairing;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import pairing.listeners.PairingPrepareNextListener;

import com.garvalia.bbq.R;

public class NxtDevicePairingPrepareActivity extends BaseActivity {

    public ConstraintLayout contentButton;

    public BluetoothAdapter bluetoothAdapter;
    /**
     * Request codes passed to the permission request and to the enable-Bluetooth activity, so
     * their results can be told apart in callbacks.
     */
    public int locationRequestCode = 11;
    public int enableBluetoothRequestCode = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_device_pairing_prepare);

        contentButton = findViewById(R.id.content_btn);

        contentButton.setOnClickListener(new PairingPrepareNextListener(this));

        // Permissions are requested if fine location, BLUETOOTH or BLUETOOTH_ADMIN is missing;
        // coarse location is requested too but not checked here. In this branch bluetoothAdapter
        // stays null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {

            // 检查权限
            String[] permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
            ActivityCompat.requestPermissions(this, permissionList, locationRequestCode);
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A null default adapter means the device has no Bluetooth, so setup stops after
            // logging.
            if (bluetoothAdapter == null) {
                Log.d("NxtDevicePairingPrepare", "initOther: Device doesn't support Bluetooth");
                return;
            }
            // Nothing is started when the adapter is already on.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, enableBluetoothRequestCode);
            }

        }

    }
}
