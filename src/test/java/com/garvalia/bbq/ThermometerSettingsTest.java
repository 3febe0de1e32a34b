/*
 * Robolectric tests of the app's settings tab against a Thermometer. Each test creates the
 * Thermometer before launching the app, so its connection interceptor is in place, and sets the
 * read replies. It then drives the UI through AppDriver and checks the bytes stored for ff03, ff04
 * or ff05 along with the text shown. The settings helper builds the ff04 frame both as a read
 * reply and as the expected write.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.ble.manager.BleDeviceManager;
import app.ble.model.DeviceSettings;
import app.data2.PresetManager;
import app.settings.ui.SettingsFragment;
import app.util.DeviceManager;

import com.garvalia.bbq.module.base.NxtMainActivity;
import com.garvalia.bbq.module.settings.NxtSettingsAlarmIntervalActivity;
import com.garvalia.bbq.module.settings.NxtSettingsCalibrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThermometerSettingsTest {

    /**
     * Set from launchPaired, either in settingsTab or in a test, and passed to AppDriver.follow
     * after a tap that opens a settings screen.
     */
    NxtMainActivity main;

    // ff04: name 0-11, unit 12, probe type 13, alarm 14, alarm interval (min) 15, probe duration (s) 16, backlight (s) 17-18, sensor 19
    static byte[] settings(String name, char unit, boolean alarm, int alarmInterval, int probeDuration, int backlight) {
        // The name is written one byte per char and must be 12 chars or fewer, or it runs into the
        // unit byte; byte 13 stays 0 and byte 19 is always 5. Backlight is big-endian: 15 gives 0
        // and 15, and 300 gives 1 and 44.
        byte[] frame = new byte[20];
        for (int i = 0; i < name.length(); i++) {
            frame[i] = (byte) name.charAt(i);
        }
        frame[12] = (byte) unit;
        frame[14] = (byte) (alarm ? 1 : 0);
        frame[15] = (byte) alarmInterval;
        frame[16] = (byte) probeDuration;
        frame[17] = (byte) (backlight >> 8);
        frame[18] = (byte) backlight;
        frame[19] = 5;
        return frame;
    }

    // The paired thermometer connects with these settings and the user opens the settings tab
    SettingsFragment settingsTab(Thermometer thermometer) {
        // Replies are set before the app launches, so they are in place whenever it reads after
        // connecting: one probe plugged at 23.5 C with battery 80, and the GRILL settings.
        thermometer.answerReads("ff02", Thermometer.status(0x01, 'C', 80, 23.5f));
        thermometer.answerReads("ff04", settings("GRILL", 'C', true, 5, 3, 15));
        main = AppDriver.launchPaired();
        thermometer.acceptConnection();
        AppDriver.tap(main.findViewById(R.id.id_tab_settings));
        AppDriver.settle();
        return (SettingsFragment) main.settingsFragment;
    }

    @Test
    public void savedAlarmIntervalIsWrittenAndShownAfterReadBack() {
        Thermometer thermometer = new Thermometer();
        SettingsFragment tab = settingsTab(thermometer);
        assertEquals(View.VISIBLE, tab.connectedContent.getVisibility());
        assertEquals("GRILL", tab.deviceNameText.getText().toString());
        assertEquals("5 min", tab.alarmIntervalText.getText().toString());
        assertEquals("3 s", tab.probeDurationText.getText().toString());
        assertEquals("15 s", tab.backlightDurationText.getText().toString());

        AppDriver.tap(tab.rootView.findViewById(R.id.row_alarm_interval));
        NxtSettingsAlarmIntervalActivity screen = (NxtSettingsAlarmIntervalActivity) AppDriver.follow(main);
        // rows: 1, 5, 10 ... 60 min
        AppDriver.tap(((NxtSettingsAlarmIntervalActivity.IntervalAdapter.IntervalViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(2)).rowView);
        AppDriver.tap(screen.saveButton);
        AppDriver.settle(1500);

        // Only byte 15 differs from the frame the tab read: 5 became 10.
        assertArrayEquals(settings("GRILL", 'C', true, 10, 3, 15), thermometer.written("ff04"));
        assertEquals("10 min", tab.alarmIntervalText.getText().toString());
    }

    @Test
    public void theTabTurnsToTheDisconnectedContentWhenTheThermometerDropsTheLink() {
        Thermometer thermometer = new Thermometer();
        main = AppDriver.launchPaired();
        AppDriver.settle(900);
        AppDriver.tap(main.findViewById(R.id.id_tab_settings));
        AppDriver.settle();
        SettingsFragment tab = (SettingsFragment) main.settingsFragment;
        assertEquals(View.VISIBLE, tab.connectedContent.getVisibility());

        // A six-byte ff01 frame with the same first byte as Thermometer.ACCEPT but zeros after it;
        // after it, the tab is expected to switch to the disconnected content.
        thermometer.notify("ff01", new byte[]{(byte) 0xFE, 0, 0, 0, 0, 0});
        AppDriver.settle(1500);

        assertEquals(View.VISIBLE, tab.disconnectedContent.getVisibility());
        assertEquals(View.GONE, tab.connectedContent.getVisibility());
    }

    @Test
    public void sendSettingsWritesNameCutToTwelveUnitAlarmFlagAndDurations() {
        Thermometer thermometer = new Thermometer();
        settingsTab(thermometer);
        DeviceSettings settings = new DeviceSettings();
        settings.name = "BACKYARD GRILL";
        settings.tempUnit = "F";
        settings.alarmEnabled = false;
        settings.alarmInterval = 60;
        settings.probeDuration = 10;
        settings.backlightDuration = 300;

        // Called on the app's manager directly, not through the UI; the connection set up by
        // settingsTab carries the write.
        BleDeviceManager.getInstance().sendSettings(settings);
        AppDriver.settle();

        // Worked expectation: the 14-char name keeps its first 12 (BACKYARD GRI), followed by 'F',
        // probe type 0, alarm 0, 60, 10, backlight 300 as 1 and 44 (1*256+44), and 5.
        assertArrayEquals(new byte[]{'B', 'A', 'C', 'K', 'Y', 'A', 'R', 'D', ' ', 'G', 'R', 'I', 'F', 0, 0, 60, 10, 1, 44, 5},
                thermometer.written("ff04"));
    }

    @Test
    public void calibrationTapWritesTheNewOffsetToFf03() {
        Thermometer thermometer = new Thermometer();
        byte[] offsets = new byte[20];
        offsets[2] = (byte) 0xFF;
        offsets[3] = (byte) 0xFB; // probe 2: -0.5
        // Served when the app reads ff03; until the app writes ff03, written("ff03") returns these
        // same bytes.
        thermometer.answerReads("ff03", offsets);
        SettingsFragment tab = settingsTab(thermometer);
        AppDriver.tap(tab.rootView.findViewById(R.id.row_calibration));
        NxtSettingsCalibrationActivity screen = (NxtSettingsCalibrationActivity) AppDriver.follow(main);
        NxtSettingsCalibrationActivity.CalibrationAdapter.CalibrationViewHolder probe2 =
                (NxtSettingsCalibrationActivity.CalibrationAdapter.CalibrationViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("-0.5", probe2.rowView.valueEnableText.getText().toString());

        AppDriver.tap(probe2.rowView.findViewById(R.id.btn_increase));
        AppDriver.settle(300);
        // 300 ms after the tap, ff03 still holds the original offsets, so nothing different has
        // been written yet; by 900 ms the new value is there.
        assertArrayEquals(offsets, thermometer.written("ff03"));
        AppDriver.settle(600);

        // Probe 2 moves from -5 to -4 tenths, stored big-endian as 0xFF 0xFC.
        byte[] expected = new byte[20];
        expected[2] = (byte) 0xFF;
        expected[3] = (byte) 0xFC; // -0.4
        assertArrayEquals(expected, thermometer.written("ff03"));
        assertEquals("-0.4", probe2.rowView.valueEnableText.getText().toString());
    }

    @Test
    public void unitChangeResendsThePresetsInTheNewUnit() {
        // The pairing record is saved before launch and names the Thermometer's ADDRESS; a
        // 100-degree preset is then selected with the argument 1.
        DeviceManager.saveSetting("device-paired", "{\"deviceAddress\":\"" + Thermometer.ADDRESS + "\",\"deviceName\":\"BBQ\"}");
        PresetManager.getInstance().saveSelectedPreset(PresetManager.getInstance().createPreset("Brisket", 100, null), 1);
        Thermometer thermometer = new Thermometer();
        SettingsFragment tab = settingsTab(thermometer);
        // Byte 2 of the ff05 frame carries the preset's 100 while the unit is C.
        assertEquals(100, thermometer.written("ff05")[2]);

        AppDriver.tap(tab.tempUnitCImage);
        AppDriver.settle(2000);

        // assertEquals widens both sides to long: 'F' is 70, and the stored byte must be 70.
        assertEquals('F', thermometer.written("ff04")[12]);
        assertEquals(View.VISIBLE, tab.tempUnitFImage.getVisibility());
        // 100 C is 212 F (100*9/5+32); as a signed byte, 212 reads -44, hence the & 0xFF.
        assertEquals(212, thermometer.written("ff05")[2] & 0xFF);
    }
}
