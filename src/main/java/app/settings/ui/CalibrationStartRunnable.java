package app.settings.ui;

import com.garvalia.bbq.module.settings.NxtSettingsCalibrationActivity;

import app.bluetooth.client.BleClient;
import app.ble.manager.BleDeviceManager;
import app.ble.manager.CorrectionWriteCallback;
import app.ble.manager.DeviceSettings;

public class CalibrationStartRunnable implements Runnable {

    @Override
    public void run() {

        BleDeviceManager manager = BleDeviceManager.getInstance();

        byte[] data = BleDeviceManager.getInstance().rawConfig.data;

        DeviceSettings deviceSettings = manager.deviceSettings;
        // Writes the stored bytes to the "ff03" characteristic once the device is ready
        if (deviceSettings.isReady()) {
            String serviceUUID = deviceSettings.characteristic.getUuid().toString();
            String characteristicUUID = deviceSettings.characteristics.get("ff03").getUuid().toString();
            BleClient.Holder.INSTANCE.write(deviceSettings.gatt, serviceUUID, characteristicUUID, data,
                    new CorrectionWriteCallback(deviceSettings));
        }
    }

    public CalibrationStartRunnable(NxtSettingsCalibrationActivity activity) {}
}
