/*
 * Turns BLE traffic from a probe thermometer into shared app state, and drives the chain of
 * requests that reads and writes the device's characteristics. Callback classes post read, write
 * and notification events on EventBus. The subscriber methods here decode those events into
 * status, settings, rawConfig and presetTable, post UI refresh events, and save each plugged
 * probe's temperature to HistoryStore. Each follow-up GATT request is posted 500 ms later on one
 * HandlerThread, so it starts only after the previous result has arrived. After a connect event
 * with value 5, FF02 is read; an index 4 settings result then leads to FF03, FF05 and FF06 reads,
 * and finally the selected presets are written back through FF05 and FF06.
 */
package app.ble.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.google.gson.Gson;
import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.bean.gson.NxtDevice;
import com.garvalia.bbq.lib.bean.NxtPresetObject;

import app.ble.model.DeviceSettings;
import app.ble.model.PresetTable;
import app.ble.model.ProbeStatus;
import app.ble.model.RawConfig;
import app.data.AdvertisementUpdateEvent;
import app.data.DeviceConnectEvent;
import app.data.DeviceAdvDataEvent;
import app.data.DeviceNotificationEvent;
import app.data.DeviceReadEvent;
import app.data.DeviceWriteEvent;
import app.data.ProbeDataUpdateEvent;
import app.data.UIFreshEvent;
import app.data.StatusUpdateEvent;
import app.data.NxtAlarmCheckEvent;
import app.data2.HistoryStore;
import app.data2.PresetManager;
import app.util.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleDeviceManager {

    /**
     * Holds the manager built on the first getInstance call; until a manager exists, nothing is
     * registered for the events handled below.
     */
    public static BleDeviceManager instance;

    static public BleDeviceManager getInstance() {
        if (instance == null) {
            instance = new BleDeviceManager();
        }
        return instance;
    }

    //数据结构
    public ProbeStatus status = new ProbeStatus();
    /**
     * Replaced with a new object on each FF04 read or notification, so a reference taken earlier
     * keeps the old values.
     */
    public DeviceSettings settings = new DeviceSettings();
    /**
     * Replaced with a new object on every FF03 read result.
     */
    public RawConfig rawConfig = new RawConfig();
    /**
     * Stays one object: FF05 and FF06 results overwrite its bankLow and bankHigh arrays, and
     * sendPresets fills it before writing.
     */
    public PresetTable presetTable = new PresetTable();
    /**
     * A single worker thread, so every delayed GATT request posted to gattHandler runs one at a
     * time, in the order it was posted.
     */
    public HandlerThread gattThread;
    public Handler gattHandler;
    public BleFastGatt bleFastGatt; //NxtBleFastGATT实例

    /**
     * Registers with EventBus first, then starts the worker thread, then reuses the shared
     * BleFastGatt.instance or creates it.
     */
    public BleDeviceManager() {
        EventBus.getDefault().register(this);
        gattThread = new HandlerThread("handlerBleDeviceManagerGATT");
        gattThread.start(); // Launch the thread.
        // getLooper only gives a Looper once the thread is running, so start must come before this
        // line.
        gattHandler = new Handler(gattThread.getLooper());

        if (BleFastGatt.instance == null) {
            BleFastGatt.instance = new BleFastGatt();
        }
        bleFastGatt = BleFastGatt.instance;

        // The flag lives on the shared BleFastGatt, so reconnect() also makes later managers
        // connect here.
        if (bleFastGatt.autoConnect){
            bleFastGatt.connect(); //自动连接上一个连接的设备
        }
    }

    public boolean isConnected(){
        return bleFastGatt.isConnected();
    }

    /**
     * 管理器-反馈接收器
     * @param advEvent 设备广播信号
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceAdvDataEvent(DeviceAdvDataEvent advEvent) {

        // Saved before decoding, so that a change from alarm to no alarm still triggers the alarm
        // check below.
        char lastAlarmState = status.alarmState;

        byte[] data = advEvent.bytes;
        String name = advEvent.text;

        // look for the "Nxt" marker with 0x8D six bytes after its start
        int offset = -1;
        boolean found = false;
        // Tries the first ten start positions. The bound i + 26 < length guarantees that the last
        // temperature byte, at offset + 26, exists, so a null or short packet leaves found false.
        for (int i = 0; data != null && i < 10 && i + 26 < data.length; i++) {
            boolean nxt = (data[i + 0] == 0x4E) && (data[i + 1] == 0x78) && (data[i + 2] == 0x74);
            // The cast is needed because Java bytes are signed, and the int 0x8D would never equal
            // a byte value.
            boolean ver = (data[i + 6] == (byte) 0x8D); //注意管理器用Byte接收:((byte) 0x8D);
            if (nxt & ver) {
                offset = i;
                found = true;
                break;
            }
        }
        if (found) {
            status.deviceName = name;
            // The version is built from two signed bytes; for example, 1 and 4 give "v1.4".
            status.firmwareVersion = "v" + data[offset + 7] + "." + data[offset + 8];
            status.probeCount = data[offset + 9];
            // probe bit mask (2^n - 1) -> number of probes
            status.probeCount = (int) (Math.log(status.probeCount + 1) / Math.log(2));
            // Caps the count at the number of two-byte temperature slots, which is six for the
            // 12-byte buffer, so readTemp stays inside the array.
            status.probeCount = Math.min(status.probeCount, status.temperatureBytes.length / 2);
            status.pluggedProbes = (char) data[offset + 10];
            // 0x43 is ASCII 'C'; any other byte is treated as Fahrenheit.
            status.tempUnit = (data[offset + 13] == 0x43) ? "C" : "F";
            status.alarmState = (char) data[offset + 14];
            // Copies six two-byte temperatures, taken from packet bytes offset + 15 through offset
            // + 26.
            for (int i = 0; i < 12; i++) {
                status.temperatureBytes[i] = data[offset + i + 15];
            }
            // Pushes the advertised unit to the whole app.
            NxtMainApplication.instance.setTempUnit(status.tempUnit);
        }
        //通知界面更新
        EventBus.getDefault().post(new StatusUpdateEvent());
        // Both refresh events are posted for every advertisement, whether the marker was found or
        // not.
        EventBus.getDefault().post(new AdvertisementUpdateEvent());
        Log.d("NxtBleDeviceManager", "onDeviceAdvDataEvent: 通知界面刷新Home");


        // Checks when an alarm is active now or was active before this packet, so a cleared alarm
        // is noticed as well.
        if (status.alarmState > 0 || lastAlarmState > 0) {
            EventBus.getDefault().post(new NxtAlarmCheckEvent(0));
        }

        // Saves one history point per plugged probe, numbering probes from 1. This also runs when
        // no marker was found, using the status left by earlier packets.
        for (int i = 0; i < status.probeCount; i++) {
            String deviceName = bleFastGatt.deviceName;
            boolean toSave = status.isProbePlugged(i + 1);
            if (toSave) {
                HistoryStore.getInstance().saveProbe(status.tempUnit, status.readTemp(i + 1), i+1, deviceName);
            }
        }
    }

    /**
     * 管理器-反馈接收器
     * @param changedEvent 蓝牙的连接状态
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceConnectedSuccess(DeviceConnectEvent changedEvent) {

        // Every connection event, whatever its value, stores the current probe count into the
        // paired device record, serialized as JSON under "device-paired".
        NxtDevice nxtDevice = DeviceManager.getPairedDevice();

        if (nxtDevice != null) {
            nxtDevice.probeCount = status.probeCount;
            DeviceManager.saveSetting("device-paired", new Gson().toJson(nxtDevice));
        }

        // Value 5 starts the read chain with FF02 after 500 ms. The connection is checked again on
        // the worker thread before the read is issued.
        if (changedEvent.value == 5) {
            gattHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleFastGatt gatt = bleFastGatt;
                    if (gatt.isConnected()) {
                        String serviceUuid = gatt.service.getUuid().toString();
                        String characteristicUuid = gatt.characteristics.get("ff02").getUuid().toString();
                        BleManager.getInstance().read(gatt.device, serviceUuid, characteristicUuid, new Ff02ReadCallback(gatt));
                    }
                }
            }, 500);
        }

        // Value 0 resets status to the same defaults a new ProbeStatus has, including a fresh
        // zeroed temperature buffer.
        if (changedEvent.value == 0) {
            // reset the probe status to its defaults
            status.deviceName = "";
            status.firmwareVersion = "";
            status.tempUnit = "C";
            status.probeCount = 6;
            status.pluggedProbes = 0;
            status.alarmState = 0;
            status.batteryLevel = 100;
            status.temperatureBytes = new byte[12];
        }
    }

    /**
     * 管理器-反馈接收器
     * @param readEvent 蓝牙Gatt的接口一
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceReadEvent(DeviceReadEvent readEvent) {
        // FF02 result: readSettings is scheduled 500 ms later, while the status packet is decoded
        // right away and the UI is notified.
        if (readEvent.index == 2) {
            Log.d("NxtBleDeviceManager", "onDeviceReadEvent: STATE_FF02");

            gattHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleFastGatt.readSettings();
                }
            }, 500);
            // updateFromBytes ignores payloads shorter than 20 bytes, but the refresh events below
            // are posted anyway.
            status.updateFromBytes(readEvent.payload);
            //通知界面更新
            EventBus.getDefault().post(new StatusUpdateEvent());
            EventBus.getDefault().post(new ProbeDataUpdateEvent());

        }
        // FF03 result: rawConfig is replaced, then FF05 is read next.
        if (readEvent.index == 3) {
            Log.d("NxtBleDeviceManager", "onDeviceReadEvent: STATE_FF03");
            rawConfig = new RawConfig(readEvent.payload);

            //延迟处理
            gattHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            BleFastGatt gatt = bleFastGatt;
                            if (gatt.isConnected()) {
                                String serviceUuid = gatt.service.getUuid().toString();
                                String characteristicUuid = gatt.characteristics.get("ff05").getUuid().toString();
                                BleManager.getInstance().read(gatt.device, serviceUuid, characteristicUuid, new Ff05ReadCallback(gatt));
                            }
                        }
                    }, 500);

        }
        // FF04 result: settings are replaced, a UI refresh with code 2 is posted, and FF03 is read
        // 500 ms later.
        if (readEvent.index == 4) {
            Log.d("NxtBleDeviceManager", "onDeviceReadEvent: STATE_FF04");
            settings = new DeviceSettings(readEvent.payload);
            EventBus.getDefault().post(new UIFreshEvent(2));
            gattHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            BleFastGatt gatt = bleFastGatt;
                            if (gatt.isConnected()) {
                                String serviceUuid = gatt.service.getUuid().toString();
                                String characteristicUuid = gatt.characteristics.get("ff03").getUuid().toString();
                                BleManager.getInstance().read(gatt.device, serviceUuid, characteristicUuid, new Ff03ReadCallback(gatt));
                            }
                        }
                    }, 500);
        }
        if (readEvent.index == 5) {
            Log.d("NxtBleDeviceManager", "onDeviceReadEvent: STATE_FF05");
            // A payload shorter than 20 bytes leaves the previous bank in place, but the chain
            // still moves on to FF06.
            if (readEvent.payload != null && readEvent.payload.length >= 20) {
                presetTable.bankLow = readEvent.payload;
            }

            gattHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            BleFastGatt gatt = bleFastGatt;
                            if (gatt.isConnected()) {
                                String serviceUuid = gatt.service.getUuid().toString();
                                String characteristicUuid = gatt.characteristics.get("ff06").getUuid().toString();
                                BleManager.getInstance().read(gatt.device, serviceUuid, characteristicUuid, new Ff06ReadCallback(gatt));
                            }
                        }
                    }, 500);
        }
        // FF06 is the last read. After it, the app's selected presets are written back through
        // sendPresets.
        if (readEvent.index == 6) {
            Log.d("NxtBleDeviceManager", "onDeviceReadEvent: STATE_FF06");
            if (readEvent.payload != null && readEvent.payload.length >= 20) {
                presetTable.bankHigh = readEvent.payload;
            }
            gattHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            sendPresets();
                        }
                    }, 500);
        }

    }

    /**
     * 管理器-反馈接收器
     * @param notEvent 蓝牙Gatt的接口
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceNotificationEvent(DeviceNotificationEvent notEvent) {
        // Status notifications are decoded like an FF02 read, and each plugged probe's temperature
        // is saved to history.
        if (notEvent.index == 2) {
            status.updateFromBytes(notEvent.payload);

            for (int i = 0; i < status.probeCount; i++) {
                String deviceName = bleFastGatt.deviceName;
                boolean toSave = status.isProbePlugged(i + 1);
                if (toSave) {
                    HistoryStore.getInstance().saveProbe(status.tempUnit, status.readTemp(i + 1), i+1, deviceName);
                }
            }

            EventBus.getDefault().post(new StatusUpdateEvent());
            EventBus.getDefault().post(new ProbeDataUpdateEvent());
        }

        if (notEvent.index == 4) {
            Log.d("NxtBleDeviceManager", "DeviceNotificationEvent: STATE_FF04");
            settings = new DeviceSettings(notEvent.payload);
            EventBus.getDefault().post(new UIFreshEvent(2));
        }
        if (notEvent.index == 5) {
            Log.d("NxtBleDeviceManager", "DeviceNotificationEvent: STATE_FF05");
            if (notEvent.payload != null && notEvent.payload.length >= 20) {
                presetTable.bankLow = notEvent.payload;
            }
        }
        if (notEvent.index == 6) {
            Log.d("NxtBleDeviceManager", "DeviceNotificationEvent: STATE_FF06");
            if (notEvent.payload != null && notEvent.payload.length >= 20) {
                presetTable.bankHigh = notEvent.payload;
            }
        }

        // Alarm notifications: only a payload of at least two bytes that starts with 0x01 sets
        // alarmState from its second byte. cancelAlarm writes the same two-byte shape with 0x02.
        if (notEvent.index == 7) {
            if (notEvent.payload != null && notEvent.payload.length >= 2 && notEvent.payload[0] == 0x01) {
                status.alarmState = (char) notEvent.payload[1];
                EventBus.getDefault().post(new NxtAlarmCheckEvent(0));
            }

        }
    }

    /**
     * 管理器-反馈接收器
     * @param writeEvent 蓝牙Gatt的接口
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceWriteEvent(DeviceWriteEvent writeEvent) {
        // Posted by CorrectionWriteCallback after a successful write.
        if (writeEvent.value == 3) {
            Log.d("NxtBleDeviceManager", "onDeviceWriteEvent: STATE_FF03 SUCCESS");
            EventBus.getDefault().post(new UIFreshEvent(5));

        }
        // Posted by SettingsWriteCallback after sendSettings succeeds; readSettings follows 500 ms
        // later.
        if (writeEvent.value == 4) {
            Log.d("NxtBleDeviceManager", "onDeviceWriteEvent: STATE_FF04 SUCCESS");
            //延迟处理
            gattHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            bleFastGatt.readSettings();
                        }
                    }, 500);
        }

        // FF05 carries bankLow. bankHigh is written to FF06 only when more than four probes are
        // reported, 500 ms after the FF05 write succeeds.
        if (writeEvent.value == 5) {
            Log.d("NxtBleDeviceManager", "onDeviceWriteEvent: STATE_FF05 SUCCESS");
            if (status.probeCount > 4) {
                gattHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                BleFastGatt gatt = bleFastGatt;
                                if (gatt.isConnected()) {
                                    String serviceUuid = gatt.service.getUuid().toString();
                                    String characteristicUuid = gatt.characteristics.get("ff06").getUuid().toString();
                                    BleManager.getInstance().write(gatt.device, serviceUuid, characteristicUuid, presetTable.bankHigh, new Ff06WriteCallback(gatt));
                                }
                            }
                        }, 500);
            }
        }


        // The last step of the preset write; it is only logged.
        if (writeEvent.value == 6) {
            Log.d("NxtBleDeviceManager", "onDeviceWriteEvent: STATE_FF06 SUCCESS");
        }

    }

    /**
     * When connected and an alarm is active, writes [0x02, current alarm byte] to FF07, then
     * clears alarmState locally without waiting for the write result. While disconnected, nothing
     * happens.
     */
    public void cancelAlarm() {
        if (isConnected()) {
            if (status.alarmState > 0) {
                byte[] data = new byte[2];
                data[0] = 0x02;
                data[1] = (byte) status.alarmState;
                BleFastGatt gatt = bleFastGatt;
                if (gatt.isConnected()) {
                    String serviceUuid = gatt.service.getUuid().toString();
                    String characteristicUuid = gatt.characteristics.get("ff07").getUuid().toString();
                    BleManager.getInstance().write(gatt.device, serviceUuid, characteristicUuid, data, new SilentWriteCallback(gatt));
                }
                Log.d("NxtBleDeviceManager", "cancelAlarm: Write " + data[1]);
                status.alarmState = 0;
            } else {
                Log.d("NxtBleDeviceManager", "cancelAlarm: Write NO... " + (int) status.alarmState);
            }
        }
    }

    /**
     * Turns on autoConnect before connecting, and the flag stays set on the shared BleFastGatt.
     */
    public void reconnect() {
        bleFastGatt.autoConnect = true;
        bleFastGatt.connect();
    }

    /**
     * Fills presetTable for probes 1 to probeCount from each probe's selected preset: no preset
     * clears the slot, a taste choice is passed alone, and otherwise the high and low temperatures
     * are passed. Only bankLow is written here; a successful FF05 write leads on to the FF06
     * write.
     */
    public void sendPresets() {
        for (int i = 0; i < status.probeCount; i++) {
            //填入Presets
            NxtPresetObject config = PresetManager.getInstance().loadSelectedPreset(i + 1);
            if (config == null) {
                presetTable.setPreset(i + 1, null, null);
            } else if (config.tasteSelected != null) {
                presetTable.setPreset(i + 1, config.tasteSelected, null);
            } else {
                presetTable.setPreset(i + 1, config.tempH, config.tempL);
            }
        }
        PresetTable presetTable = BleDeviceManager.getInstance().presetTable;
        BleFastGatt gatt = bleFastGatt;
        if (gatt.isConnected()) {
            String serviceUuid = gatt.service.getUuid().toString();
            String characteristicUuid = gatt.characteristics.get("ff05").getUuid().toString();
            BleManager.getInstance().write(gatt.device, serviceUuid, characteristicUuid, presetTable.bankLow, new Ff05WriteCallback(gatt));
        }

    }

    /**
     * Encodes settings into the same 20-byte layout that the DeviceSettings(byte[]) constructor
     * parses, and writes it to FF04. Nothing is sent while disconnected.
     */
    public void sendSettings(DeviceSettings settings) {
        byte[] data = new byte[20];
        // The name takes bytes 0 to 11. Longer names are cut at 12 characters, shorter ones are
        // padded with zeros, and each char keeps only its low 8 bits; for example, "Grill" fills
        // bytes 0 to 4 and zeros bytes 5 to 11.
        for (int i = 0; i < 12; i++) {
            if (settings.name.length() > i) {
                data[i] = (byte) settings.name.charAt(i);
            } else {
                data[i] = 0x00;
            }
        }
        data[12] = (byte) (settings.tempUnit.equals("C") ? 0x43 : 0x46);
        data[13] = (byte) settings.probeType;
        data[14] = (byte) (settings.alarmEnabled ? 0x01 : 0x00);
        data[15] = (byte) settings.alarmInterval;
        data[16] = (byte) settings.probeDuration;
        // Backlight duration is split into two bytes by toBytes, at offsets 17 and 18, where the
        // parser reads it back with readShort.
        data[17] = settings.toBytes(settings.backlightDuration)[0];
        data[18] = settings.toBytes(settings.backlightDuration)[1];
        data[19] = (byte) settings.sensorIndex;

        BleFastGatt gatt = bleFastGatt;
        if (gatt.isConnected()) {
            String serviceUuid = gatt.service.getUuid().toString();
            String characteristicUuid = gatt.characteristics.get("ff04").getUuid().toString();
            BleManager.getInstance().write(gatt.device, serviceUuid, characteristicUuid, data, new SettingsWriteCallback(gatt));
        }
    }


}
