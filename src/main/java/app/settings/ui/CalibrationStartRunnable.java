package app.settings.ui;

import com.clj.fastble.BleManager;
import com.garvalia.bbq.module.settings.NxtSettingsCalibrationActivity;

import app.ble.manager.BleDeviceManager;
import app.ble.manager.CorrectionWriteCallback;
import app.ble.manager.BleFastGatt;

public class CalibrationStartRunnable implements Runnable {

    @Override
    public void run() {

        BleDeviceManager manager = BleDeviceManager.getInstance();

        byte[] data = BleDeviceManager.getInstance().rawConfig.data;

        BleFastGatt deviceSettings = manager.deviceSettings;
        // Writes the stored bytes to the "ff03" characteristic once the device is ready
        if (deviceSettings.isConnected()) {
            String serviceUUID = deviceSettings.service.getUuid().toString();
            String characteristicUUID = deviceSettings.characteristics.get("ff03").getUuid().toString();
            BleManager.getInstance().write(deviceSettings.device, serviceUUID, characteristicUUID, data,
                    new CorrectionWriteCallback(deviceSettings));
        }
    }

    public CalibrationStartRunnable(NxtSettingsCalibrationActivity activity) {}
}
