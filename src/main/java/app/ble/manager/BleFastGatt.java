/*
 * Keeps the app's link to the paired thermometer through FastBle and reports what it hears on the
 * EventBus. connect always starts a scan whose callback passes on only the paired address's
 * advertisements. It opens a GATT connection only when state is 0, and it moves state to 1 first.
 * isConnected treats 2 as connected, and disconnect puts state back to 0. reconnect retries
 * connect on the main looper after delay. readSettings needs an open link, with service and the
 * "ff04" entry of characteristics already filled in.
 */
package app.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.BleConnector;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import com.garvalia.bbq.bean.gson.NxtDevice;

import app.data.DeviceConnectEvent;
import app.data.DeviceAdvDataEvent;
import app.data.DeviceReadEvent;
import app.util.DeviceManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The link to the paired thermometer, through FastBle.
 */
public class BleFastGatt {

    /**
     * Shared instance; the test driver sets it back to null before each test.
     */
    public static BleFastGatt instance;

    /**
     * Checked when a scheduled reconnect fires, not when it is scheduled, so clearing it in the
     * meantime stops that retry.
     */
    public boolean autoConnect = true;
    public Handler handler = new Handler(Looper.getMainLooper());
    public int delay = 500;
    /**
     * 0 is idle, connect sets 1 before it calls FastBle, and isConnected accepts only 2.
     */
    public int state = 0;
    /**
     * The mode last given to reconnect.
     */
    public int mode = 0;
    public BleDevice device;
    public String deviceName;
    public BluetoothGattService service;
    /**
     * Keyed by short names: readSettings looks up "ff04" here.
     */
    public Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();

    // Advertisements of the paired device; seen without a connection they mark the one-way state
    public final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice scanned, int rssi, byte[] scanRecord) {
            NxtDevice paired = DeviceManager.getPairedDevice();
            // An empty pairing or any other address is dropped, so events only ever describe the
            // paired device.
            if (paired == null || !scanned.getAddress().equals(paired.deviceAddress)) {
                return;
            }
            EventBus.getDefault().post(new DeviceAdvDataEvent(scanRecord, scanned.getName()));
            if (!isConnected()) {
                EventBus.getDefault().post(new DeviceConnectEvent(8));
            }
        }
    };

    public void connect() {
        NxtDevice paired = DeviceManager.getPairedDevice();
        if (paired == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The scan is started on every call, even when a connection is already under way, so
        // advertisements keep arriving whatever the link's state.
        adapter.startLeScan(scanCallback);
        // Guards against a second FastBle connect while one is pending (1) or up (2).
        if (state != 0) {
            return;
        }
        Log.d("NxtBleFastGATT", "connect: " + paired.deviceAddress);
        state = 1;
        deviceName = paired.deviceAddress; // the key readings are stored under: the chart loads them by the address
        device = new BleDevice(adapter.getRemoteDevice(paired.deviceAddress));
        BleManager.getInstance().connect(device, new FastConnectCallback(this, device));
    }

    public void disconnect() {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
        // No device yet, or no FastBle link for it, means there is no GATT to close.
        BleBluetooth link = device == null ? null : BleManager.getInstance().getMultipleBluetoothController().getBleBluetooth(device);
        if (link != null) {
            new BleConnector(link).bluetoothGatt.disconnect();
        }
        // Reset even when there was no link, so the next connect is allowed to run.
        state = 0;
    }

    public void reconnect(int mode) {
        this.mode = mode;
        // With delay at 500, connect runs half a second after this call, on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoConnect) {
                    connect();
                }
            }
        }, delay);
    }

    public boolean isConnected() {
        return state == 2;
    }

    public void readSettings() {
        if (isConnected()) {
            // Both service and characteristics.get("ff04") must be non-null here, or this line
            // throws.
            BleManager.getInstance().read(device, service.getUuid().toString(), characteristics.get("ff04").getUuid().toString(), new BleReadCallback() {
                @Override
                public void onReadFailure(BleException exception) {
                    Log.d("NxtBleFastGATT", "onReadFailure: FF04");
                }

                @Override
                public void onReadSuccess(byte[] characteristicValue) {
                    // Code 4 marks the result as a read of ff04.
                    EventBus.getDefault().post(new DeviceReadEvent(4, characteristicValue));
                }
            });
        }
    }
}
