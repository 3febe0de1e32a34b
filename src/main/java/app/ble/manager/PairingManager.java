/*
 * Runs a pairing exchange over raw Android GATT rather than fastble. connect opens an LE link and
 * posts DeviceConnectEvent(1). Service discovery then records the ff00 characteristics, enables
 * ff01 notifications, posts event 3 and, 500 ms later, writes six bytes to ff01; a successful
 * write posts event 4. The device's ff01 reply is checked against a fixed pattern: a match saves
 * the device as JSON under device-paired and posts events 5 and DevicePairingEvent(1), and a
 * mismatch posts -5. Both paths disconnect. The gatt, device and characteristics fields are shared
 * by the caller, the GATT callback and the handler thread.
 */
package app.ble.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.bean.gson.NxtDevice;

import app.data.DeviceConnectEvent;
import app.data.DevicePairingEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import app.util.DeviceManager;

public class PairingManager {
    /**
     * A dedicated HandlerThread runs the delayed disconnect, retry and write tasks in the order
     * they are posted.
     */
    public PairingManager() {
        handlerThread = new HandlerThread("handlerPairingGATT");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        characteristics = new HashMap<>();
    }

    public static PairingManager instance = null;

    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * This field is read when pairing succeeds and by the status 133 retry. connect() uses its own
     * parameter and leaves this field as it was.
     */
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    /**
     * Maps a short name such as ff01 to the characteristic found in the ff00 service. It is filled
     * during discovery and is never cleared, so entries outlive a connection.
     */
    public Map<String, BluetoothGattCharacteristic> characteristics;

    public final void connect(BluetoothDevice device) {

        EventBus.getDefault().post(new DeviceConnectEvent(1));

        // On API 23 and above the link is forced onto LE transport. autoConnect is false in both
        // branches, so the attempt is direct.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(NxtMainApplication.instance.appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(NxtMainApplication.instance.appContext, false, gattCallback);
        }
        gatt.connect();
    }

    public void disconnect() {
        if (gatt != null) {
            // Teardown runs 500 ms later on the handler thread. gatt is checked again inside
            // because the state-change callback may have closed and nulled it in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gatt != null) {
                        Log.d("NxtPairingGATT", "disconnect: 主动断开连接");
                        // The order is disconnect, close, then null, so any later call finds null
                        // and does nothing.
                        gatt.disconnect();
                        gatt.close();
                        gatt = null;
                    }
                }
            }, 500);
        }
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            String uuid = characteristic.getUuid().toString().split("-")[0].toLowerCase().replace("0000ff","ff");
            if (uuid.equals("ff01")) {
                byte[] value = characteristic.getValue();
                // Only 0xFE frames on ff01 are judged, and such a frame needs at least six bytes.
                // Every notification is still passed to the superclass afterwards.
                if (value[0] == (byte) 0xFE) {
                    if (value[1] == (byte) 0x8B && value[2] == (byte) 0x6A && value[3] == (byte) 0x29 && value[4] == (byte) 0xF1 && value[5] == (byte) 0x2D) {
                        Log.d("NxtPairingGATT", "onCharacteristicWrite: 配对成功");
                        // disconnect() only schedules teardown 500 ms ahead, so the device fields
                        // below are read while the link is still open.
                        disconnect();
                        String deviceAddress = device.getAddress();

                        String deviceName = device.getName();
                        Gson jp = new Gson();
                        NxtDevice nd = new NxtDevice();
                        nd.deviceAddress = deviceAddress;
                        nd.deviceName = deviceName;
                        // This gives seconds by integer division; for example, 12345678 ms gives
                        // 12345.
                        nd.devicePairedTime = System.currentTimeMillis() / 1000;
                        // The pairing is saved before the events are posted, so listeners reacting
                        // to them can read it.
                        DeviceManager.saveSetting("device-paired", jp.toJson(nd));

                        EventBus.getDefault().post(new DeviceConnectEvent(5));
                        EventBus.getDefault().post(new DevicePairingEvent(1));
                    } else {
                        Log.d("NxtPairingGATT", "onCharacteristicWrite: 拒绝配对");
                        disconnect();
                        EventBus.getDefault().post(new DeviceConnectEvent(-5));
                    }
                }
            }
            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                EventBus.getDefault().post(new DeviceConnectEvent(2));
                Log.d("NxtPairingGATT", "Connected to GATT server.");
                // discoverServices is called on the stored field, not on the callback's parameter,
                // so that field must already hold the gatt.
                Log.d("NxtPairingGATT", "Attempting to start service discovery:" + PairingManager.this.gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Status 133 closes the current gatt and calls connect(device) again after 500 ms,
                // which reposts event 1. This repeats each time the status comes back.
                if (status == 133) {
                    // Retry the connection shortly after a GATT error
                    PairingManager.this.gatt.disconnect();

                    PairingManager.this.gatt.close();

                    PairingManager.this.gatt = null;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect(device);
                        }
                    }, 500);
                } else {
                    // Any other status releases the gatt and posts event 0 without retrying.
                    PairingManager.this.gatt.disconnect();
                    PairingManager.this.gatt.close();
                    PairingManager.this.gatt = null;
                    Log.d("NxtPairingGATT", "Disconnected from GATT server.");
                    EventBus.getDefault().post(new DeviceConnectEvent(0));
                    Log.d("NxtPairingGATT", "run: onConnectionStateChange: bluetoothGatt = null");
                }
            } else {
                Log.d("NxtPairingGATT", "onConnectionStateChange: " + newState);
            }
        }

        // New services discovered
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> services = gatt.getServices();
                for (BluetoothGattService gattService : services) {
                    String service_mark = gattService.getUuid().toString().split("-")[0].toLowerCase().replace("0000ff","ff");
                    Log.d("NxtPairingGATT", "onServicesDiscovered: " + service_mark);
                    if (service_mark.equals("ff00")) {
                        List<BluetoothGattCharacteristic> list = gattService.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : list) {
                            String characteristic_mark = characteristic.getUuid().toString().split("-")[0].toLowerCase().replace("0000ff","ff");
                            characteristics.put(characteristic_mark, characteristic);
                            if (characteristic_mark.equals("ff01")) {
                                // The key is always present here because it was just stored. The
                                // null check covers a teardown that has already cleared the field.
                                if (PairingManager.this.gatt != null && characteristics.containsKey("ff01")) {
                                    BluetoothGattCharacteristic characteristic_into_notify = characteristics.get("ff01");
                                    PairingManager.this.gatt.setCharacteristicNotification(characteristic_into_notify, true);
                                    List<BluetoothGattDescriptor> descriptorList = characteristic_into_notify.getDescriptors();
                                    if (descriptorList != null && descriptorList.size() > 0) {
                                        for (BluetoothGattDescriptor descriptor : descriptorList) {
                                            // Every descriptor on ff01 is written with
                                            // ENABLE_NOTIFICATION_VALUE.
                                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            PairingManager.this.gatt.writeDescriptor(descriptor);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // This event is posted after the service walk whether or not ff00 or ff01 was
                // found.
                EventBus.getDefault().post(new DeviceConnectEvent(3));
                //使能notify后写入配对特征值
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This requires ff01 to have been found in this discovery or an earlier
                        // one.
                        BluetoothGattCharacteristic characteristic = characteristics.get("ff01");
                        byte[] result = new byte[]{
                                0x01,
                                (byte) 0xa0,
                                (byte) 0xb1,
                                (byte) 0xc2,
                                (byte) 0xd3,
                                (byte) 0xe4
                        };
                        characteristic.setValue(result);
                        PairingManager.this.gatt.writeCharacteristic(characteristic);
                    }
                }, 500);
            } else {
                Log.d("NxtPairingGATT", "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Failed writes, and writes to other characteristics, post nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                String uuid = characteristic.getUuid().toString().split("-")[0].toLowerCase().replace("0000ff","ff");
                if (uuid.equals("ff01")) {
                    Log.d("NxtPairingGATT", "onCharacteristicWrite: 写入验证码成功");
                    EventBus.getDefault().post(new DeviceConnectEvent(4));
                }
            }


        }
    };
}
