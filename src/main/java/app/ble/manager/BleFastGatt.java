package app.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garvalia.bbq.bean.gson.NxtDevice;

import app.data.CountBox;
import app.data.DataBlob;
import app.data.KeyedBytes;
import app.util.DeviceManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The link to the paired thermometer, through FastBle.
 */
public class BleFastGatt {

    public static BleFastGatt instance;

    public boolean autoConnect = true;
    public Handler handler = new Handler(Looper.getMainLooper());
    public int delay = 500;
    public int state = 0;
    public int mode = 0;
    public c.c.a.d.b_2 device;
    public String deviceName;
    public BluetoothGattService service;
    public Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();

    // Advertisements of the paired device; seen without a connection they mark the one-way state
    public final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice scanned, int rssi, byte[] scanRecord) {
            NxtDevice paired = DeviceManager.getPairedDevice();
            if (paired == null || !scanned.getAddress().equals(paired.deviceAddress)) {
                return;
            }
            EventBus.getDefault().post(new DataBlob(scanRecord, scanned.getName()));
            if (!isConnected()) {
                EventBus.getDefault().post(new CountBox(8));
            }
        }
    };

    public void connect() {
        NxtDevice paired = DeviceManager.getPairedDevice();
        if (paired == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.startLeScan(scanCallback);
        if (state != 0) {
            return;
        }
        Log.d("NxtBleFastGATT", "connect: " + paired.deviceAddress);
        state = 1;
        deviceName = paired.deviceAddress; // the key readings are stored under: the chart loads them by the address
        device = new c.c.a.d.b_2(adapter.getRemoteDevice(paired.deviceAddress));
        c.c.a.a_2.a_3.a.a(device, new FastConnectCallback(this, device));
    }

    public void disconnect() {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
        c.c.a.b.a_2 link = device == null ? null : c.c.a.a_2.a_3.a.d.a(device);
        if (link != null) {
            new c.c.a.b.b_2(link).a.disconnect();
        }
        state = 0;
    }

    public void reconnect(int mode) {
        this.mode = mode;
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
            c.c.a.a_2.a_3.a.c(device, service.getUuid().toString(), characteristics.get("ff04").getUuid().toString(), new c.c.a.c.f_2() {
                @Override
                public void a(c.c.a.e.a_2 exception) {
                    Log.d("NxtBleFastGATT", "onReadFailure: FF04");
                }

                @Override
                public void b(byte[] characteristicValue) {
                    EventBus.getDefault().post(new KeyedBytes(4, characteristicValue));
                }
            });
        }
    }
}
