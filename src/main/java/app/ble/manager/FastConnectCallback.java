package app.ble.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.garvalia.bbq.NxtMainApplication;

import app.data.CountBox;
import app.data.TaggedRecord;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class FastConnectCallback extends c.c.a.c.b_2 {

    public final BleFastGatt manager;
    public final c.c.a.d.b_2 connection;

    public FastConnectCallback(BleFastGatt manager, c.c.a.d.b_2 connection) {
        this.manager = manager;
        this.connection = connection;
    }

    @Override
    public void a(c.c.a.d.b_2 conn, c.c.a.e.a_2 exception) {
        manager.disconnect();
        manager.state = 0;
        EventBus.getDefault().post(new CountBox(-5));
        Log.d("NxtBleFastGATT", "onConnectFail: " + connection.c() + " mac:" + connection.b());
        if (manager.autoConnect) {
            manager.reconnect(manager.mode);
        }
    }

    @Override
    public void d() {
        manager.state = 1;
        Log.d("NxtBleFastGATT", new StringBuilder("onStartConnect: ").append(connection.c()).toString());
        EventBus.getDefault().post(new CountBox(1));
    }

    @Override
    public void b(c.c.a.d.b_2 connection, BluetoothGatt gatt, int based) {
        manager.state = 2;
        EventBus.getDefault().post(new CountBox(2));
        EventBus.getDefault().post(new TaggedRecord(2));
        Log.d("NxtBleFastGATT", "onConnectSuccess: " + this.connection.c());
        List<BluetoothGattService> has_ful_service = gatt.getServices();
        for (BluetoothGattService gattService : has_ful_service) {
            String service_mark = gattService.getUuid().toString().split("-")[0].toLowerCase().replace("0000ff","ff");
            if (service_mark.equals("ff00")) {
                List<BluetoothGattCharacteristic> list = gattService.getCharacteristics();
                manager.service = gattService;
                // Subscribe to notifications on each known characteristic of the ff00 service
                for (BluetoothGattCharacteristic characteristic : list) {
                    String characteristic_mark = characteristic.getUuid().toString().split("-")[0].toLowerCase().replace("0000ff","ff");
                    manager.characteristics.put(characteristic_mark, characteristic);
                    if (characteristic_mark.equals("ff01")) {
                        c.c.a.a_2.a_3.a.b(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff01").getUuid().toString(), new AuthChallengeCallback(manager));
                    }
                    if (characteristic_mark.equals("ff02")) {
                        c.c.a.a_2.a_3.a.b(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff02").getUuid().toString(), new DataChannelCallback(manager));
                    }
                    if (characteristic_mark.equals("ff04")) {
                        c.c.a.a_2.a_3.a.b(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff04").getUuid().toString(), new Channel4Callback(manager));
                    }
                    if (characteristic_mark.equals("ff05")) {
                        c.c.a.a_2.a_3.a.b(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff05").getUuid().toString(), new Channel5Callback(manager));
                    }
                    if (characteristic_mark.equals("ff06")) {
                        c.c.a.a_2.a_3.a.b(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff06").getUuid().toString(), new Channel6Callback(manager));
                    }
                    if (characteristic_mark.equals("ff07")) {
                        c.c.a.a_2.a_3.a.b(manager.device, manager.service.getUuid().toString(), manager.characteristics.get("ff07").getUuid().toString(), new NotifyCallback(manager));
                    }
                }
            }
        }
    }

    @Override
    public void c(boolean isActiveDisConnected, c.c.a.d.b_2 device, BluetoothGatt gatt, int based) {

        manager.state = 0;

        Log.d("NxtBleFastGATT", "onDisConnected: ......");
        Log.d("NxtBleFastGATT", "onDisConnected: " + based);
        EventBus.getDefault().post(new CountBox(0));

        if (manager.autoConnect) {
            manager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NxtMainApplication.instance.skipReconnect) {
                        manager.reconnect(manager.mode);
                    } else {
                        if (based == 8) {
                            manager.state = 1;
                            manager.device = device;
                            c.c.a.a_2.a_3.a.a(device, new FastConnectCallback(manager, device));
                        }
                    }
                }
            }, 1000);
        }
        EventBus.getDefault().post(new TaggedRecord(3));
    }
}
