/*
 * Checks the home tab against a paired thermometer: the probe cards and battery once connected, a
 * refused challenge, and a disconnect chosen from the status dialog. Each test sets up a
 * Thermometer, launches paired and settles. The asserts then read home's views and
 * BleDeviceManager. card scrolls the RecyclerView so that the probe's card is bound before it is
 * read.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.ble.manager.BleDeviceManager;
import app.home.ui.HomeFragment;

import com.garvalia.bbq.module.base.NxtMainActivity;
import com.garvalia.bbq.module.home.views.NxtViewHomeCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// a screen tall enough to hold all six probe cards
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeTest {

    // The probe's card, scrolled to as a user does
    static NxtViewHomeCard card(HomeFragment home, int probe) {
        // RecyclerView binds only rows near the screen, and findViewHolderForAdapterPosition
        // returns null for the rest.
        home.recyclerView.scrollToPosition(probe - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Probe numbers start at 1 and adapter positions at 0.
        return ((HomeFragment.ProbeCardAdapter.ProbeCardViewHolder) home.recyclerView.findViewHolderForAdapterPosition(probe - 1)).homeCard;
    }

    @Test
    public void connectedThermometerShowsPluggedProbesAndBattery() {
        Thermometer thermometer = new Thermometer();
        // Registered before launch, so the status is ready for the app's first ff02 read.
        thermometer.answerReads("ff02", Thermometer.status(0x03, 'C', 80, 23.5f, 61.0f));
        NxtMainActivity main = AppDriver.launchPaired();
        thermometer.acceptConnection();

        HomeFragment home = (HomeFragment) main.homeFragment;
        assertTrue(BleDeviceManager.getInstance().isConnected());
        assertEquals("23.5", card(home, 1).tempNumText.getText().toString());
        assertEquals("61.0", card(home, 2).tempNumText.getText().toString());
        // In mask 0x03 probe 2 is plugged and shows its digital layout, while probe 3 is not and
        // shows the off layout.
        assertEquals(View.VISIBLE, card(home, 2).digitalOnLayout.getVisibility());
        assertEquals(View.VISIBLE, card(home, 3).digitalOffLayout.getVisibility());
        // The status value 80 is shown as "80%".
        assertEquals("80%", home.topStatus.batteryPercentText.getText().toString());
    }

    @Test
    public void rejectedChallengeLeavesItDisconnected() {
        Thermometer thermometer = new Thermometer();
        NxtMainActivity main = AppDriver.launchPaired();
        // Gives the app 900 ms to begin connecting before the challenge reply comes in.
        AppDriver.settle(900);
        // A first byte of 0xFE is the same refusal PairingTest uses.
        thermometer.notify("ff01", new byte[]{(byte) 0xFE, 0, 0, 0, 0, 0});
        AppDriver.settle(1500);

        assertFalse(BleDeviceManager.getInstance().isConnected());
        assertEquals(View.VISIBLE, ((HomeFragment) main.homeFragment).topStatus.bluetoothDisconnectedIcon.getVisibility());
    }

    @Test
    public void dialogDisconnectLeavesItOfflineAndNotReconnecting() {
        Thermometer thermometer = new Thermometer();
        thermometer.answerReads("ff02", Thermometer.status(0x01, 'C', 80, 23.5f));
        NxtMainActivity main = AppDriver.launchPaired();
        thermometer.acceptConnection();
        HomeFragment home = (HomeFragment) main.homeFragment;

        // Tapping the top status bar opens the connection dialog.
        AppDriver.tap(home.topStatus);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_disconnect));
        // 2500 ms is five times BleFastGatt's 500 ms reconnect delay, so a reconnect would have
        // shown up had autoConnect stayed on.
        AppDriver.settle(2500);

        assertFalse(BleDeviceManager.getInstance().isConnected());
        // Choosing disconnect in the dialog clears autoConnect as well as closing the link.
        assertFalse(BleDeviceManager.getInstance().bleFastGatt.autoConnect);
        assertEquals(View.VISIBLE, home.topStatus.bluetoothDisconnectedIcon.getVisibility());
        assertEquals(View.VISIBLE, card(home, 1).digitalOffLayout.getVisibility());
    }
}
