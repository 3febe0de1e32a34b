/*
 * Simulates the thermometer on Robolectric's shadow adapter, device and GATT, so the app's scan,
 * connect, read, write and notify paths run in a JVM test. The constructor builds one service of
 * seven characteristics and installs a connection interceptor. Each GATT the app then opens gets
 * that service, permission to enable notifications, and a Link wrapped around the app's callback.
 * Reads and writes pass through Link and the shared memory map, so a test sets replies with
 * answerReads and inspects writes with written. notify and drop push events straight to every
 * connected, unclosed GATT, and the static status and advertisement builders encode temperatures
 * as big-endian tenths of a degree.
 */
package com.garvalia.bbq;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Garvalia thermometer, over Robolectric's Bluetooth shadows: it advertises the
 * scan record a test gives it, offers the ff00 service (ff01-ff07), answers reads with the bytes a
 * test sets and sends the notifications a test asks for.
 */
public class Thermometer {
    public static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    /**
     * Sent as an ff01 notification by acceptConnection.
     */
    public static final byte[] ACCEPT = {(byte) 0xFE, (byte) 0x8B, 0x6A, 0x29, (byte) 0xF1, 0x2D};

    public final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
    public final BluetoothGattService service = new BluetoothGattService(uuid("ff00"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    // what the thermometer holds for each characteristic: reads answer it, writes replace it
    final Map<UUID, byte[]> memory = new HashMap<>();

    public Thermometer() {
        // Turned on so the app finds Bluetooth enabled on the default adapter before it scans or
        // connects.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(device).setName("BBQ");
        // i runs from 1 to 7, giving ff01 to ff07; a single digit keeps "ff0" + i at the four hex
        // characters that uuid expects.
        for (int i = 1; i <= 7; i++) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid("ff0" + i),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            // Each characteristic carries the standard CCCD (0x2902), which
            // BleBluetooth.enableNotify looks up and writes to turn notifications on.
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            characteristic.setValue(new byte[20]);
            service.addCharacteristic(characteristic);
            // memory gets its own 20 zero bytes, separate from the characteristic's value: before
            // answerReads a read answers zeros, and before the app writes, written returns zeros.
            memory.put(characteristic.getUuid(), new byte[20]);
        }
        // a phone's GATT connection to it is accepted
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            // Link replaces the app's callback on this GATT first, so every later callback from
            // the shadow passes through Link and only then reaches the app's original callback.
            shadowOf(gatt).setGattCallback(new Link(shadowOf(gatt).getGattCallback()));
            shadowOf(gatt).addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                // Lets the shadow accept setCharacteristicNotification for each characteristic;
                // BleBluetooth.enableNotify fails the request when that call returns false.
                shadowOf(gatt).allowCharacteristicNotification(characteristic);
            }
            // The connect runs later on the main looper rather than inside connectGatt, so the app
            // sees the connection when the test runs the looper; a GATT that is already connected
            // by then is left alone.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!shadowOf(gatt).isConnected()) {
                    gatt.connect();
                }
            });
        });
    }

    /**
     * Expands a 16-bit id into the Bluetooth base UUID; for example, "ff02" gives
     * 0000ff02-0000-1000-8000-00805f9b34fb.
     */
    public static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Null for an id outside ff01-ff07.
     */
    public BluetoothGattCharacteristic characteristic(String shortId) {
        return service.getCharacteristic(uuid(shortId));
    }

    /**
     * Calls each LE scan callback registered on the adapter at this moment, with RSSI -50; if the
     * app is not scanning, the record goes nowhere.
     */
    public void advertise(byte[] scanRecord) {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, scanRecord);
        }
    }

    // What a read of the characteristic answers
    public void answerReads(String shortId, byte[] value) {
        // Stored as a copy, so changing the caller's array afterwards leaves later replies
        // unchanged; the calibration test keeps using its offsets array as an expected value after
        // this call.
        memory.put(uuid(shortId), value.clone());
    }

    public void notify(String shortId, byte[] value) {
        BluetoothGattCharacteristic characteristic = characteristic(shortId);
        // The value is set on the service's characteristic object, not in memory, so a later read
        // still answers what answerReads set.
        characteristic.setValue(value.clone());
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            // Delivered synchronously through each open, connected GATT's callback, which is Link
            // once the interceptor has run; a GATT that never connected or is already closed gets
            // nothing.
            if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
            }
        }
    }

    // The thermometer goes out of range: the phone's stack reports the link's timeout (status 8)
    public void drop() {
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                // Link holds this report and delivers it on the main looper, so the app sees the
                // disconnection only when the test runs the looper.
                shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
            }
        }
    }

    // The last bytes the phone wrote to the characteristic
    public byte[] written(String shortId) {
        // Not a copy, and it reads the same map that answerReads fills: if the app never wrote,
        // this returns the bytes set for reads, or 20 zeros.
        return memory.get(uuid(shortId));
    }

    // The radio between the phone's GATT callback and the thermometer: values cross it as copies
    class Link extends BluetoothGattCallback {
        /**
         * The callback the app passed to connectGatt, taken from the shadow before Link replaced
         * it.
         */
        final BluetoothGattCallback phone;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        /**
         * True from the first disconnect report until its posted delivery runs; reports that
         * arrive in between are dropped, so two drop() calls before the looper runs reach the app
         * once.
         */
        boolean disconnecting;

        // A phone's Bluetooth stack reports a disconnection later, once, and not after close()
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                phone.onConnectionStateChange(gatt, status, newState);
            } else if (!disconnecting) {
                disconnecting = true;
                new Handler(Looper.getMainLooper()).post(() -> {
                    disconnecting = false;
                    if (!shadowOf(gatt).isClosed()) {
                        phone.onConnectionStateChange(gatt, status, newState);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Answers with a copy of memory, replacing whatever value the characteristic held, so
            // the app changing the array it receives cannot alter what later reads return.
            characteristic.setValue(memory.get(characteristic.getUuid()).clone());
            phone.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Keeps a copy of the bytes the app set on the characteristic, so written still shows
            // them if the app reuses its array.
            memory.put(characteristic.getUuid(), characteristic.getValue().clone());
            phone.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            phone.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            phone.onReadRemoteRssi(gatt, rssi, status);
        }
    }

    // The phone connects on its own (auto-connect); the thermometer accepts its verify code
    public void acceptConnection() {
        // The first wait is there so that, when ff01 is notified, the GATT is connected (notify
        // skips the others) and a notify callback for ff01 is registered, without which
        // BleBluetooth forwards nothing; the second wait lets the app act on the accepted code.
        AppDriver.settle(900);
        notify("ff01", ACCEPT);
        AppDriver.settle(3500);
    }

    // ff02 status: temperatures (tenths, big-endian), unit, plugged probes (bit mask), battery
    public static byte[] status(int plugged, char unit, int battery, float... temperatures) {
        // Twenty bytes; temperatures fill bytes 0-11 two at a time, so six fit before the unit at
        // 12. For example, 23.5f gives 235, stored as 0x00 0xEB, and -0.5f gives -5, stored as
        // 0xFF 0xFB. Bytes the arguments don't reach stay 0.
        byte[] status = new byte[20];
        for (int i = 0; i < temperatures.length; i++) {
            short tenths = (short) Math.round(temperatures[i] * 10);
            status[2 * i] = (byte) (tenths >> 8);
            status[2 * i + 1] = (byte) tenths;
        }
        status[12] = (byte) unit;
        status[18] = (byte) plugged;
        status[19] = (byte) battery;
        return status;
    }

    // An advertisement with the "Nxt" signature: probes plugged (bit mask), unit, alarm state, temperatures
    public static byte[] advertisement(int probeMask, char unit, int alarmState, float... temperatures) {
        byte[] record = new byte[31];
        // A 31-byte record holding one AD structure: 0x1E (30) is its length, covering the
        // remaining 30 bytes, and 0xFF is the manufacturer-specific data type. The 17-byte head
        // puts probeMask at 11 and 12, unit at 15 and alarmState at 16. Temperatures follow from
        // byte 17, so seven fit, and an eighth throws ArrayIndexOutOfBoundsException.
        byte[] head = {0x1E, (byte) 0xFF, 'N', 'x', 't', 0, 0, 0, (byte) 0x8D, 1, 2, (byte) probeMask, (byte) probeMask, 0, 0, (byte) unit, (byte) alarmState};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < temperatures.length; i++) {
            short tenths = (short) Math.round(temperatures[i] * 10);
            record[head.length + 2 * i] = (byte) (tenths >> 8);
            record[head.length + 2 * i + 1] = (byte) tenths;
        }
        return record;
    }
}
