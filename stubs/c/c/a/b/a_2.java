// Stand-in for FastBle's BleBluetooth (com.clj.fastble.bluetooth), one device's GATT link, as the app calls it by its shrunk names.
package c.c.a.b;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.garvalia.bbq.NxtMainApplication;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {

    /** Client Characteristic Configuration descriptor. */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The RSSI callback for the next onReadRemoteRssi (callers set it while synchronized on this link). */
    public c.c.a.c.g_2 b;

    final c.c.a.d.b_2 device;
    final Map<String, a_2> pool;
    final Handler main = new Handler(Looper.getMainLooper());
    volatile BluetoothGatt gatt;
    c.c.a.c.b_2 connectCallback;
    boolean ready; // services discovered and the link is in the pool

    final Map<UUID, c.c.a.c.e_2> notifyCallbacks = new ConcurrentHashMap<>();
    final Map<UUID, c.c.a.c.e_2> pendingNotify = new ConcurrentHashMap<>();
    final Map<UUID, c.c.a.c.f_2> readCallbacks = new ConcurrentHashMap<>();
    final Map<UUID, c.c.a.c.k> writeCallbacks = new ConcurrentHashMap<>();

    public a_2(c.c.a.d.b_2 device, Map<String, a_2> pool) {
        this.device = device;
        this.pool = pool;
    }

    public void connect(c.c.a.c.b_2 callback) {
        connectCallback = callback;
        callback.d();
        gatt = device.a().connectGatt(NxtMainApplication.instance.appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            main.post(() -> callback.a(device, new c.c.a.e.a_2("GATT connect failed")));
        }
    }

    public void enableNotify(String serviceUuid, String characteristicUuid, c.c.a.c.e_2 callback) {
        BluetoothGattCharacteristic chr = find(serviceUuid, characteristicUuid);
        if (chr == null || !gatt.setCharacteristicNotification(chr, true)) {
            main.post(() -> callback.b(new c.c.a.e.a_2("Cannot enable notifications on " + characteristicUuid)));
            return;
        }
        notifyCallbacks.put(chr.getUuid(), callback);
        BluetoothGattDescriptor cccd = chr.getDescriptor(CCCD);
        if (cccd == null) {
            main.post(callback::c);
            return;
        }
        pendingNotify.put(chr.getUuid(), callback);
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(cccd) && pendingNotify.remove(chr.getUuid()) != null) {
            main.post(() -> callback.b(new c.c.a.e.a_2("writeDescriptor failed on " + characteristicUuid)));
        }
    }

    public void read(String serviceUuid, String characteristicUuid, c.c.a.c.f_2 callback) {
        BluetoothGattCharacteristic chr = find(serviceUuid, characteristicUuid);
        if (chr == null) {
            main.post(() -> callback.a(new c.c.a.e.a_2("No characteristic " + characteristicUuid)));
            return;
        }
        readCallbacks.put(chr.getUuid(), callback);
        if (!gatt.readCharacteristic(chr) && readCallbacks.remove(chr.getUuid()) != null) {
            main.post(() -> callback.a(new c.c.a.e.a_2("readCharacteristic failed on " + characteristicUuid)));
        }
    }

    public void write(String serviceUuid, String characteristicUuid, byte[] data, c.c.a.c.k callback) {
        BluetoothGattCharacteristic chr = find(serviceUuid, characteristicUuid);
        if (chr == null) {
            main.post(() -> callback.a(new c.c.a.e.a_2("No characteristic " + characteristicUuid)));
            return;
        }
        writeCallbacks.put(chr.getUuid(), callback);
        chr.setValue(data);
        if (!gatt.writeCharacteristic(chr) && writeCallbacks.remove(chr.getUuid()) != null) {
            main.post(() -> callback.a(new c.c.a.e.a_2("writeCharacteristic failed on " + characteristicUuid)));
        }
    }

    BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    /** Receives the GATT events (on a binder thread) and hands them to the app's callbacks on the main looper. */
    final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    g.close();
                    pool.remove(device.b(), a_2.this);
                    if (ready) {
                        ready = false;
                        connectCallback.c(false, device, g, status);
                    } else {
                        connectCallback.a(device, new c.c.a.e.a_2("Connection failed, GATT status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ready = true;
                    pool.put(device.b(), a_2.this);
                    connectCallback.b(device, g, status);
                } else {
                    g.close();
                    connectCallback.a(device, new c.c.a.e.a_2("Service discovery failed, GATT status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            c.c.a.c.e_2 callback = pendingNotify.remove(descriptor.getCharacteristic().getUuid());
            if (callback == null) {
                return;
            }
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.c();
                } else {
                    callback.b(new c.c.a.e.a_2("Descriptor write failed, GATT status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic chr) {
            c.c.a.c.e_2 callback = notifyCallbacks.get(chr.getUuid());
            byte[] value = chr.getValue();
            if (callback != null) {
                main.post(() -> callback.a(value));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic chr, int status) {
            c.c.a.c.f_2 callback = readCallbacks.remove(chr.getUuid());
            byte[] value = chr.getValue();
            if (callback == null) {
                return;
            }
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.b(value);
                } else {
                    callback.a(new c.c.a.e.a_2("Read failed, GATT status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic chr, int status) {
            c.c.a.c.k callback = writeCallbacks.remove(chr.getUuid());
            byte[] value = chr.getValue();
            if (callback == null) {
                return;
            }
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.b(1, 1, value);
                } else {
                    callback.a(new c.c.a.e.a_2("Write failed, GATT status " + status));
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            c.c.a.c.g_2 callback;
            synchronized (a_2.this) {
                callback = b;
            }
            if (callback == null) {
                return;
            }
            // The callback's handler (a connector's) holds the request's timeout message (81)
            Handler handler = callback.b != null ? callback.b : main;
            handler.post(() -> {
                handler.removeMessages(81);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.b(rssi);
                } else {
                    callback.a(new c.c.a.e.a_2("RSSI read failed, GATT status " + status));
                }
            });
        }
    };
}
