/*
 * Walks the pairing flow from the home tab's add button through the prepare, scanning, waiting,
 * success and fail screens. Each test starts unpaired, with a fresh Thermometer that advertises
 * and answers on ff01. The asserts check which screen opens, what DeviceManager stores, that
 * countdowns stop on closed screens, and, through the Robolectric shadow, whether any GATT was
 * opened on the device.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import app.home.ui.HomeFragment;
import app.util.DeviceManager;

import com.garvalia.bbq.module.base.NxtMainActivity;
import com.garvalia.bbq.module.pairing.NxtDevicePairingFailActivity;
import com.garvalia.bbq.module.pairing.NxtDevicePairingScanningActivity;
import com.garvalia.bbq.module.pairing.NxtDevicePairingSuccessActivity;
import com.garvalia.bbq.module.pairing.NxtDevicePairingWaitingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    NxtMainActivity main;
    Thermometer thermometer;

    /**
     * Plain launch, so no device is stored when each test starts.
     */
    @Before
    public void launch() {
        main = AppDriver.launch();
        thermometer = new Thermometer();
    }

    // From the home tab's "add device" to the scanning screen
    Activity openScanning() {
        // Add opens a prepare screen, and its content button opens scanning.
        AppDriver.tap(main.findViewById(R.id.btn_add));
        Activity prepare = AppDriver.follow(main);
        AppDriver.tap(prepare.findViewById(R.id.content_btn));
        Activity scanning = AppDriver.follow(prepare);
        assertEquals(NxtDevicePairingScanningActivity.class, scanning.getClass());
        return scanning;
    }

    // The scanning screen with the thermometer advertising, until it goes on to the waiting screen
    Activity scanAndWait(byte[] advertisement) {
        Activity scanning = openScanning();
        thermometer.advertise(advertisement);
        // 3800 ms of scanning lets the screen pick the device up and start the waiting screen that
        // the caller follows.
        AppDriver.settle(3800);
        return scanning;
    }

    @Test
    public void acceptedPairingStoresTheDeviceAndShowsItOnHome() {
        // Mask 0x0F, in Celsius, with no readings.
        Activity waiting = AppDriver.follow(scanAndWait(Thermometer.advertisement(0x0F, 'C', 0)));
        assertEquals(NxtDevicePairingWaitingActivity.class, waiting.getClass());

        // An ACCEPT reply on ff01 moves waiting on to success and stores the device.
        thermometer.notify("ff01", Thermometer.ACCEPT);
        Activity success = AppDriver.follow(waiting);

        assertEquals(NxtDevicePairingSuccessActivity.class, success.getClass());
        assertEquals(Thermometer.ADDRESS, DeviceManager.getPairedDevice().deviceAddress);
        HomeFragment home = (HomeFragment) main.homeFragment;
        assertEquals(View.VISIBLE, home.contentPaired.getVisibility());
        // the closed waiting screen's countdown has stopped
        int countdown = ((NxtDevicePairingWaitingActivity) waiting).countdown;
        // A countdown still running on the closed screen would change over these 1500 ms.
        AppDriver.settle(1500);
        assertEquals(countdown, ((NxtDevicePairingWaitingActivity) waiting).countdown);
    }

    @Test
    public void rejectedPairingStoresNothingAndASecondPairingIsAccepted() {
        Activity waiting = AppDriver.follow(scanAndWait(Thermometer.advertisement(0x0F, 'C', 0)));
        // A first byte of 0xFE refuses the pairing.
        thermometer.notify("ff01", new byte[]{(byte) 0xFE, 0, 0, 0, 0, 0});

        Activity fail = AppDriver.follow(waiting);
        assertEquals(NxtDevicePairingFailActivity.class, fail.getClass());
        assertNull(DeviceManager.getPairedDevice());

        AppDriver.tap(fail.findViewById(R.id.content_btn));
        // The second try starts again from home's add button, through scanAndWait.
        waiting = AppDriver.follow(scanAndWait(Thermometer.advertisement(0x0F, 'C', 0)));
        thermometer.notify("ff01", Thermometer.ACCEPT);

        assertEquals(NxtDevicePairingSuccessActivity.class, AppDriver.follow(waiting).getClass());
        assertEquals(Thermometer.ADDRESS, DeviceManager.getPairedDevice().deviceAddress);
    }

    @Test
    public void aScanCancelledBeforeTheThermometerAdvertisesPairsNothing() {
        Activity scanning = openScanning();
        // Tapping the timer text cancels the scan.
        AppDriver.tap(scanning.findViewById(R.id.text_view_timer));
        AppDriver.settle();
        int remainingSeconds = ((NxtDevicePairingScanningActivity) scanning).remainingSeconds;

        thermometer.advertise(Thermometer.advertisement(0x0F, 'C', 0));
        AppDriver.settle(3800);
        // the closed screen's countdown has stopped
        assertEquals(remainingSeconds, ((NxtDevicePairingScanningActivity) scanning).remainingSeconds);
        assertNull(DeviceManager.getPairedDevice());
        // No GATT was ever opened on the device.
        assertTrue(shadowOf(thermometer.device).getBluetoothGatts().isEmpty());
    }

    @Test
    public void advertisementWithoutSignatureIsNotTaken() {
        byte[] other = Thermometer.advertisement(0x0F, 'C', 0);
        // With byte 8 set to zero, the advertisement no longer carries the signature the scan
        // requires.
        other[8] = 0x00;
        NxtDevicePairingScanningActivity scanning = (NxtDevicePairingScanningActivity) scanAndWait(other);

        // Nothing is taken and no connection is tried, although the scan ran its full 3800 ms.
        assertNull(scanning.foundDevice);
        assertTrue(shadowOf(thermometer.device).getBluetoothGatts().isEmpty());
    }
}
