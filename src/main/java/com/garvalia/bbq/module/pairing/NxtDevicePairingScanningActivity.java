/*
 * Scans for a device over Bluetooth LE and passes the strongest match to a delayed connect step.
 * onCreate registers for EventBus events, builds a once-per-second countdown and calls startScan.
 * startScan first needs granted permissions and an enabled adapter, and it is entered again from
 * the permission and enable-Bluetooth results. The LE callback keeps the strongest matching device
 * in foundDevice and bestRssi and schedules PairingConnectRunnable once, and scanLeDevice repeats
 * the scan in 10 s rounds while nothing is found. DeviceConnectEvent values send the user to the
 * waiting or failure screen, and the countdown closes this screen after about a minute.
 */
package com.garvalia.bbq.module.pairing;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ble.manager.PairingManager;
import app.data.DeviceConnectEvent;
import app.base.BaseActivity;
import pairing.listeners.PairingScanCancelListener;
import pairing.listeners.PairingScanFinishListener;
import pairing.listeners.PairingConnectRunnable;

import com.garvalia.bbq.R;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NxtDevicePairingScanningActivity extends BaseActivity {

    /**
     * Created on the main thread in onCreate, so the runnables it posts run on the UI thread.
     */
    public Handler handler;

    public ConstraintLayout contentButton;
    public TextView timerText;
    /**
     * The Timer's own thread fires scanTimerTask, which moves to the UI thread to decrement
     * remainingSeconds.
     */
    public Timer timer = new Timer();
    public int remainingSeconds = 60;
    public TimerTask scanTimerTask;

    public BluetoothAdapter bluetoothAdapter;
    /**
     * These request codes tell the permission result apart from the enable-Bluetooth result.
     */
    public int locationRequestCode = 11;
    public int enableBluetoothRequestCode = 12;

    public BluetoothDevice foundDevice;
    /**
     * Starts below any real RSSI so that the first matching device becomes the candidate.
     */
    public int bestRssi = -1000;
    /**
     * Limits the delayed connect post to one; within this class it is only ever set to true.
     */
    public boolean scanPending = false;


    public PairingManager pairingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxt_device_pairing_scanning);
        EventBus.getDefault().register(this);

        handler = new Handler();

        contentButton = findViewById(R.id.content_btn);

        contentButton.setOnClickListener(new PairingScanFinishListener(this));

        timerText = findViewById(R.id.text_view_timer);
        timerText.setOnClickListener(new PairingScanCancelListener(this));

        scanTimerTask = new TimerTask() {
            @Override
            public void run() {
                // With remainingSeconds at 60 and the first run immediate, the text first reads
                // 59/60. On the run that takes it to -1, about 60 s later, scanning stops and the
                // activity finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remainingSeconds--;
                        timerText.setText(remainingSeconds + "/60");
                        if (remainingSeconds < 0) {
                            scanTimerTask.cancel();
                            timerText.setText("0/0");
                            scanLeDevice(false);
                            bluetoothAdapter.cancelDiscovery();
                            finish();
                        }
                    }
                });
            }
        };

        startScan();
    }

    @Override
    public void onBackPressed() {
        PairingState.reset();
        finish();
    }

    public void startScan(){

        // If any of three permissions is missing, four are requested and scanning resumes only
        // through onRequestPermissionsResult. Without an adapter the method returns before the
        // countdown starts. If Bluetooth is off, the user is asked to enable it and scanning
        // resumes from onActivityResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {

            // 检查权限
            String[] permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
            ActivityCompat.requestPermissions(this, permissionList, locationRequestCode);
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Log.d("NxtDevicePairingScannin", "initOther: Device doesn't support Bluetooth");
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, enableBluetoothRequestCode);
                return;
            }

            timer.schedule(scanTimerTask, 0, 1000);

            // Classic discovery is cancelled before the LE scan starts, and the candidate is
            // cleared so that a result from an earlier pass is not reused.
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            foundDevice = null;
            bestRssi = -1000;
            scanLeDevice(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the enable-Bluetooth request is handled here; declining closes the screen.
        if (requestCode == enableBluetoothRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("NxtDevicePairingScannin", "onActivityResult: 蓝牙成功打开，重新初始化蓝牙");
                startScan();
            } else {
                Log.d("NxtDevicePairingScannin", "onActivityResult: 蓝牙未打开，Finish");
                finish();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Stops the countdown and any scan. The 10 s restart runnable checks isDestroyed, so it
        // will not start scanning again after this.
        timer.cancel();

        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (bluetoothAdapter != null) {
            scanLeDevice(false);
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Values 2, 1 and 0 are only logged. -1 opens the failure screen
     * and 4 opens the waiting screen, each after a 100 ms delay, and both finish this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnectEvent(DeviceConnectEvent event) {
        switch (event.value) {
            case 2:
                Log.d("NxtDevicePairingScannin", "onDeviceConnectEvent: 已连接");
                break;
            case 1:
                Log.d("NxtDevicePairingScannin", "onDeviceConnectEvent: 正在连接");
                break;
            case 0:
                Log.d("NxtDevicePairingScannin", "onDeviceConnectEvent: 已断开连接");
                break;
            case -1:
                Log.d("NxtDevicePairingScannin", "onDeviceConnectEvent: 没有找到设备");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // finish Pairing scan
                        Intent intent = new Intent(NxtDevicePairingScanningActivity.this, NxtDevicePairingFailActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 100);
                break;
            case 4:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // finish Pairing scan
                        Intent intent = new Intent(NxtDevicePairingScanningActivity.this, NxtDevicePairingWaitingActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 100);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == locationRequestCode) {
            // Only the first result is checked, which is fine location because it comes first in
            // the requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                finish();
            }
        }
    }


    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d("NxtDevicePairingScannin", "onLeScan: " + device.getAddress());

            boolean is_BBQ = false;
            String deviceName = device.getName();
            String deviceHardwareAddress = device.getAddress(); // MAC address

            if(deviceName!=null && deviceName.contains("BBQ")) {
                Log.d("NxtDevicePairingScannin", "onLeScan: " + deviceName + " mac:" + device.getAddress());
            }

            // Devices that report no name are dropped before the signature check.
            if (deviceName == null) {
                return;
            }

            // look for the device signature in the first bytes of the advertisement record
            int indexBegin = -1;
            // Tries start offsets 0 to 9. A match needs three consecutive fixed bytes plus a
            // fourth byte six positions after the start, so the record must hold at least 16
            // bytes.
            for (int i = 0; i < 10; i++) {
                if (scanRecord[i + 0] == 0x4E
                        & scanRecord[i + 1] == 0x78
                        & scanRecord[i + 2] == 0x74
                        & scanRecord[i + 6] == (byte) 0x8D) {
                    is_BBQ = true;
                    indexBegin = i;
                    Log.d("NxtDevicePairingScannin", "onLeScan: BBQ find One, indexBegin " + indexBegin);
                    break;
                }
            }

            if (is_BBQ) {
                // Keeps the strongest signal: devices seen at -70 and then -55 leave the -55 one
                // in foundDevice, and a later -80 is ignored. Only the first accepted device posts
                // PairingConnectRunnable for 3 s later, so a stronger device seen in that window
                // replaces the candidate before it runs.
                if (rssi > bestRssi) {
                    foundDevice = device;
                    bestRssi = rssi;
                    if (!scanPending) {
                        scanPending = true;
                        handler.postDelayed(new PairingConnectRunnable(NxtDevicePairingScanningActivity.this), 3000);
                    }

                }
            }
        }

    };

    /**
     * When enable is true, starts an LE scan and posts a check 10 s later that stops it. If
     * foundDevice is still null at that point, the check calls this method again, so scanning
     * repeats until a device is found or the activity is destroyed. bluetoothAdapter must be set
     * before either branch runs.
     */
    public final void scanLeDevice(final boolean enable) {

        if (enable) {

            // Stops scanning after 10 seconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bluetoothAdapter != null && !isDestroyed()) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                        bluetoothAdapter.cancelDiscovery();
                        // 如果没有扫描到结果，再次扫描
                        if (foundDevice == null) {
                            scanLeDevice(true);
                        }
                    }
                }
            }, 10000);
            Log.d("NxtDevicePairingScannin", "scanLeDevice: Start");
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            Log.d("NxtDevicePairingScannin", "scanLeDevice: Stop");
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }
}
