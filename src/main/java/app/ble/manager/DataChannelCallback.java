/*
 * Each ff02 notification produces two outputs. First, the raw bytes are posted as a
 * DeviceNotificationEvent tagged 2. Then a remote RSSI read starts on the same link, and a
 * successful result is posted as a DeviceRSSIEvent. The read goes through a new BleConnector
 * wrapped around the device's BleBluetooth from fastble's multiple-connection controller, and a
 * delayed handler message is armed before the read starts.
 */
package app.ble.manager;

import android.os.Handler;

import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.BleConnector;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import app.data.DeviceNotificationEvent;
import app.data.DeviceRSSIEvent;
import org.greenrobot.eventbus.EventBus;

public class DataChannelCallback extends BleNotifyCallback {

    public final BleFastGatt manager;

    public DataChannelCallback(BleFastGatt manager) {
        this.manager = manager;
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        // The data is posted before any RSSI work, so listeners still get it when no RSSI read can
        // start.
        EventBus.getDefault().post(new DeviceNotificationEvent(2, data));
        BleManager bleManager = BleManager.getInstance();
        BleDevice bleDevice = manager.device;
        BleRssiCallback rssiCallback = new BleRssiCallback() {
            @Override
            public void onRssiSuccess(int rssi) {
                EventBus.getDefault().post(new DeviceRSSIEvent(rssi));
            }

            @Override
            public void onRssiFailure(BleException exception) {

            }
        };
        // Request the remote RSSI, with a timeout message after 5 s
        BleBluetooth bleBluetooth = bleManager.getMultipleBluetoothController().getBleBluetooth(bleDevice);
        // If the controller holds no BleBluetooth for this device, no RSSI request is made.
        if (bleBluetooth != null) {
            BleConnector connector = new BleConnector(bleBluetooth);
            connector.rssiMsgInit();
            rssiCallback.handler = connector.handler;
            BleBluetooth connectorBluetooth = connector.bleBluetooth;
            synchronized (connectorBluetooth) {
                // The callback is stored under the BleBluetooth lock so the RSSI result can reach
                // it. Each notification replaces the callback stored by the previous one.
                connectorBluetooth.bleRssiCallback = rssiCallback;
            }
            Handler connectorHandler = connector.handler;
            connectorHandler.sendMessageDelayed(connectorHandler.obtainMessage(81, rssiCallback), 5000);
            if (!connector.bluetoothGatt.readRemoteRssi()) {
                connector.rssiMsgInit();
            }
        }
    }

    @Override
    public void onNotifyFailure(BleException exception) {
    }

    @Override
    public void onNotifySuccess() {
    }
}
