/*
 * Sends the raw configuration bytes held by the shared BleDeviceManager to the connected device,
 * looking up the device, service and characteristic through the manager's GATT wrapper and passing
 * results to a CorrectionWriteCallback.
 */
package app.settings.ui;

import com.clj.fastble.BleManager;
import com.garvalia.bbq.module.settings.NxtSettingsCalibrationActivity;

import app.ble.manager.BleDeviceManager;
import app.ble.manager.CorrectionWriteCallback;
import app.ble.manager.BleFastGatt;

public class CalibrationWriteRunnable implements Runnable {

    @Override
    public void run() {

        BleDeviceManager manager = BleDeviceManager.getInstance();

        // The bytes are read when run executes, not at construction, so whatever rawConfig holds
        // at that moment is written.
        byte[] data = manager.rawConfig.data;

        BleFastGatt bleFastGatt = manager.bleFastGatt;
        // Writes the stored bytes to the "ff03" characteristic once the device is ready
        if (bleFastGatt.isConnected()) {
            String serviceUUID = bleFastGatt.service.getUuid().toString();
            String characteristicUUID = bleFastGatt.characteristics.get("ff03").getUuid().toString();
            BleManager.getInstance().write(bleFastGatt.device, serviceUUID, characteristicUUID, data,
                    new CorrectionWriteCallback(bleFastGatt));
        }
    }

    public CalibrationWriteRunnable(NxtSettingsCalibrationActivity activity) {}
}
