/*
 * Drives one fastble connection attempt for a BleFastGatt. It sets manager.state to 1 on start, 2
 * on success and 0 on failure or disconnect, posting a DeviceConnectEvent at each step. On success
 * it finds the ff00 service, records its characteristics by short name and subscribes ff01, ff02,
 * ff04, ff05, ff06 and ff07 to their callbacks. Retries after failure or disconnect happen only
 * when manager.autoConnect is set.
 */
package app.ble.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.garvalia.bbq.NxtMainApplication;

import app.data.DeviceConnectEvent;
import app.data.NxtAlarmCheckEvent;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class FastConnectCallback extends BleGattCallback {

    public final BleFastGatt manager;
    /**
     * This is the device the callback was built for. The log lines use it rather than the device
     * that the library passes in.
     */
    public final BleDevice connection;

    public FastConnectCallback(BleFastGatt manager, BleDevice connection) {
        this.manager = manager;
        this.connection = connection;
    }

    @Override
    public void onConnectFail(BleDevice conn, BleException exception) {
        // The manager is disconnected and its state cleared before the -5 event is posted. Any
        // retry starts only after that.
        manager.disconnect();
        manager.state = 0;
        EventBus.getDefault().post(new DeviceConnectEvent(-5));
        Log.d("NxtBleFastGATT", "onConnectFail: " + connection.getName() + " mac:" + connection.getMac());
        if (manager.autoConnect) {
            manager.reconnect(manager.mode);
        }
    }

    @Override
    public void onStartConnect() {
        manager.state = 1;
        Log.d("NxtBleFastGATT", "onStartConnect: " + connection.getName());
        EventBus.getDefault().post(new DeviceConnectEvent(1));
    }

    @Override
    public void onConnectSuccess(BleDevice connection, BluetoothGatt gatt, int status) {
        manager.state = 2;
        EventBus.getDefault().post(new DeviceConnectEvent(2));
        EventBus.getDefault().post(new NxtAlarmCheckEvent(2));
        Log.d("NxtBleFastGATT", "onConnectSuccess: " + this.connection.getName());
        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService gattService : services) {
            // The short name is the first UUID segment, lowercased, with 0000ff cut to ff. For
            // example, 0000ff00-0000-1000-8000-00805f9b34fb gives 0000ff00 and then ff00. A
            // segment without 0000ff stays whole and matches none of the names.
            String service_mark = gattService.getUuid().toString().split("-")[0].toLowerCase().replace("0000ff","ff");
            if (service_mark.equals("ff00")) {
                List<BluetoothGattCharacteristic> list = gattService.getCharacteristics();
                // The service is set before the loop because each notify call and
                // AuthChallengeCallback's later write read manager.service.
                manager.service = gattService;
                // Subscribe to notifications on each known characteristic of the ff00 service
                for (BluetoothGattCharacteristic characteristic : list) {
                    String characteristic_mark = characteristic.getUuid().toString().split("-")[0].toLowerCase().replace("0000ff","ff");
                    // Each entry is stored before its notify call reads it back. Every
                    // characteristic of ff00 is stored, including those with no subscription.
                    manager.characteristics.put(characteristic_mark, characteristic);
                    if (characteristic_mark.equals("ff01")) {
                        BleManager.getInstance().notify(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff01").getUuid().toString(), new AuthChallengeCallback(manager));
                    }
                    if (characteristic_mark.equals("ff02")) {
                        BleManager.getInstance().notify(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff02").getUuid().toString(), new DataChannelCallback(manager));
                    }
                    if (characteristic_mark.equals("ff04")) {
                        BleManager.getInstance().notify(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff04").getUuid().toString(), new Channel4Callback(manager));
                    }
                    if (characteristic_mark.equals("ff05")) {
                        BleManager.getInstance().notify(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff05").getUuid().toString(), new Channel5Callback(manager));
                    }
                    if (characteristic_mark.equals("ff06")) {
                        BleManager.getInstance().notify(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff06").getUuid().toString(), new Channel6Callback(manager));
                    }
                    if (characteristic_mark.equals("ff07")) {
                        BleManager.getInstance().notify(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff07").getUuid().toString(), new NotifyCallback(manager));
                    }
                }
            }
        }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

        manager.state = 0;

        Log.d("NxtBleFastGATT", "onDisConnected: ......");
        Log.d("NxtBleFastGATT", "onDisConnected: " + status);
        EventBus.getDefault().post(new DeviceConnectEvent(0));

        // With autoConnect set, a task runs 1000 ms later. If skipReconnect is true, it hands over
        // to manager.reconnect with the current mode. Otherwise it reconnects directly only when
        // the status was 8, setting state 1 and manager.device first; any other status leaves the
        // link down.
        if (manager.autoConnect) {
            manager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NxtMainApplication.instance.skipReconnect) {
                        manager.reconnect(manager.mode);
                    } else {
                        if (status == 8) {
                            manager.state = 1;
                            manager.device = device;
                            // A fresh callback is built so that its stored connection matches the
                            // device being reconnected.
                            BleManager.getInstance().connect(device, new FastConnectCallback(manager, device));
                        }
                    }
                }
            }, 1000);
        }
        // This event is posted on every disconnect, before the delayed task runs.
        EventBus.getDefault().post(new NxtAlarmCheckEvent(3));
    }
}
