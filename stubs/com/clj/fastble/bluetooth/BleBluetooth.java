// Stand-in for FastBle's BleBluetooth (com.clj.fastble.bluetooth), one device's GATT link, as the app calls it.
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.garvalia.bbq.NxtMainApplication;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleBluetooth {

    /** Client Characteristic Configuration descriptor. */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The RSSI callback for the next onReadRemoteRssi (callers set it while synchronized on this link). */
    public BleRssiCallback bleRssiCallback;

    final BleDevice device;
    final Map<String, BleBluetooth> pool;
    final Handler main = new Handler(Looper.getMainLooper());
    volatile BluetoothGatt gatt;
    BleGattCallback connectCallback;
    boolean ready; // services discovered and the link is in the pool

    final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
    final Map<UUID, BleNotifyCallback> pendingNotify = new ConcurrentHashMap<>();
    final Map<UUID, BleReadCallback> readCallbacks = new ConcurrentHashMap<>();
    final Map<UUID, BleWriteCallback> writeCallbacks = new ConcurrentHashMap<>();

    public BleBluetooth(BleDevice device, Map<String, BleBluetooth> pool) {
        this.device = device;
        this.pool = pool;
    }

    public void connect(BleGattCallback callback) {
        connectCallback = callback;
        callback.onStartConnect();
        // Connects once, with no timeout or retry. FastBle's BleBluetooth retries as configured
        // and fails the connection after its connect timeout; here, a device that never answers
        // leaves the callback waiting.
        gatt = device.getDevice().connectGatt(NxtMainApplication.instance.appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            main.post(() -> callback.onConnectFail(device, new BleException("GATT connect failed")));
        }
    }

    public void enableNotify(String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        BluetoothGattCharacteristic chr = find(serviceUuid, characteristicUuid);
        if (chr == null || !gatt.setCharacteristicNotification(chr, true)) {
            main.post(() -> callback.onNotifyFailure(new BleException("Cannot enable notifications on " + characteristicUuid)));
            return;
        }
        notifyCallbacks.put(chr.getUuid(), callback);
        BluetoothGattDescriptor cccd = chr.getDescriptor(CCCD);
        if (cccd == null) {
            main.post(callback::onNotifySuccess);
            return;
        }
        pendingNotify.put(chr.getUuid(), callback);
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(cccd) && pendingNotify.remove(chr.getUuid()) != null) {
            main.post(() -> callback.onNotifyFailure(new BleException("writeDescriptor failed on " + characteristicUuid)));
        }
    }

    public void read(String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        BluetoothGattCharacteristic chr = find(serviceUuid, characteristicUuid);
        if (chr == null) {
            main.post(() -> callback.onReadFailure(new BleException("No characteristic " + characteristicUuid)));
            return;
        }
        readCallbacks.put(chr.getUuid(), callback);
        // No timeout applies here: a read, write or descriptor write that is never answered leaves
        // its callback pending, while FastBle's connector fails such requests after its operate
        // timeout.
        if (!gatt.readCharacteristic(chr) && readCallbacks.remove(chr.getUuid()) != null) {
            main.post(() -> callback.onReadFailure(new BleException("readCharacteristic failed on " + characteristicUuid)));
        }
    }

    public void write(String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        BluetoothGattCharacteristic chr = find(serviceUuid, characteristicUuid);
        if (chr == null) {
            main.post(() -> callback.onWriteFailure(new BleException("No characteristic " + characteristicUuid)));
            return;
        }
        writeCallbacks.put(chr.getUuid(), callback);
        chr.setValue(data);
        if (!gatt.writeCharacteristic(chr) && writeCallbacks.remove(chr.getUuid()) != null) {
            main.post(() -> callback.onWriteFailure(new BleException("writeCharacteristic failed on " + characteristicUuid)));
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
                    pool.remove(device.getMac(), BleBluetooth.this);
                    if (ready) {
                        ready = false;
                        connectCallback.onDisConnected(false, device, g, status);
                    } else {
                        connectCallback.onConnectFail(device, new BleException("Connection failed, GATT status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ready = true;
                    pool.put(device.getMac(), BleBluetooth.this);
                    connectCallback.onConnectSuccess(device, g, status);
                } else {
                    g.close();
                    connectCallback.onConnectFail(device, new BleException("Service discovery failed, GATT status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyCallback callback = pendingNotify.remove(descriptor.getCharacteristic().getUuid());
            if (callback == null) {
                return;
            }
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onNotifySuccess();
                } else {
                    callback.onNotifyFailure(new BleException("Descriptor write failed, GATT status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic chr) {
            BleNotifyCallback callback = notifyCallbacks.get(chr.getUuid());
            byte[] value = chr.getValue();
            if (callback != null) {
                main.post(() -> callback.onCharacteristicChanged(value));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic chr, int status) {
            BleReadCallback callback = readCallbacks.remove(chr.getUuid());
            byte[] value = chr.getValue();
            if (callback == null) {
                return;
            }
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onReadSuccess(value);
                } else {
                    callback.onReadFailure(new BleException("Read failed, GATT status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic chr, int status) {
            BleWriteCallback callback = writeCallbacks.remove(chr.getUuid());
            byte[] value = chr.getValue();
            if (callback == null) {
                return;
            }
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onWriteSuccess(1, 1, value);
                } else {
                    callback.onWriteFailure(new BleException("Write failed, GATT status " + status));
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            BleRssiCallback callback;
            synchronized (BleBluetooth.this) {
                callback = bleRssiCallback;
            }
            if (callback == null) {
                return;
            }
            // The callback's handler (a connector's) holds the request's timeout message (81)
            Handler handler = callback.handler != null ? callback.handler : main;
            handler.post(() -> {
                handler.removeMessages(81);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onRssiSuccess(rssi);
                } else {
                    callback.onRssiFailure(new BleException("RSSI read failed, GATT status " + status));
                }
            });
        }
    };
}
