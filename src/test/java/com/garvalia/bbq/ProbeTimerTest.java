/*
 * Tests a probe card's countdown timer against real wall-clock time: the app is launched paired,
 * the timer screen is opened from the card's timer button, and a time is set with the pickers.
 * Because the countdown runs in real time, the tests poll or sleep and then settle before they
 * read the card's timeUpText and the latest dialog. The alarm test also checks the looping sound
 * of TimerAudioDialogController. The remove test checks that the card clears and that
 * TimerManager's countdown for the probe ends up at -2.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.audio.dialog.TimerAudioDialogController;
import app.ble.manager.BleDeviceManager;
import app.data2.PresetManager;
import app.data2.TimerManager;
import app.home.ui.HomeFragment;

import com.garvalia.bbq.module.base.NxtMainActivity;
import com.garvalia.bbq.module.home.views.NxtViewHomeCard;
import com.garvalia.bbq.module.timer.NxtTimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The timer of a probe card: set it on the timer screen, watch it count down, get the alarm dialog; or remove it. */
@RunWith(RobolectricTestRunner.class)
public class ProbeTimerTest {

    /**
     * Set by each test from launchPaired and used by the card and openTimer helpers.
     */
    NxtMainActivity main;

    @Test
    public void threeSecondTimerCountsDownOnTheCardAndEndsInTheAlarmWithItsRemark() {
        main = AppDriver.launchPaired();
        // probe 2 reads 65.5 degrees
        BleDeviceManager.getInstance().status.temperatureBytes[2] = 0x02;
        BleDeviceManager.getInstance().status.temperatureBytes[3] = (byte) 0x8F;
        NxtViewHomeCard card = card(main, 2);

        NxtTimerActivity timerScreen = openTimer(main, card);
        // The screen opened from card 2's button works on probe 2.
        assertEquals(2, timerScreen.probeNumber);
        // Picker values are one above the time they show: 3 + 1 = 4 sets three seconds. The same
        // offset is read back later as value - 1.
        timerScreen.secPicker.setValue(3 + 1);
        timerScreen.remarkEdit.setText("Wrap the brisket");
        AppDriver.tap(timerScreen.findViewById(R.id.button_set));
        assertTrue(timerScreen.isFinishing());

        AppDriver.settle();
        Dialog alarm = null;
        boolean counted = false;
        // Polls for up to six seconds of real time and settles on each pass. It notes whether the
        // card ever shows the countdown, and stops at the first dialog that is showing.
        long end = System.currentTimeMillis() + 6000;
        while (alarm == null && System.currentTimeMillis() < end) {
            AppDriver.settle();
            // The pattern accepts 0'1', 0'2' and 0'3', the card's text for one to three seconds
            // left.
            counted |= card.timeUpText.getVisibility() == View.VISIBLE && card.timeUpText.getText().toString().matches("0'[123]'");
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()) {
                alarm = latest;
            }
        }
        assertTrue("the card showed the time left", counted);
        assertNotNull("the alarm dialog opened", alarm);
        assertEquals("2", text(alarm, R.id.dialog_text_probe_number));
        assertEquals("65.5", text(alarm, R.id.dialog_text_temp_num));
        assertEquals("Wrap the brisket", text(alarm, R.id.dialog_text_notice_msg));
        // The shadow is taken while the sound plays, so its state can still be read once OK has
        // stopped it.
        ShadowMediaPlayer sound = shadowOf(TimerAudioDialogController.instance.player);
        assertTrue(TimerAudioDialogController.instance.player.isPlaying());
        assertTrue(TimerAudioDialogController.instance.player.isLooping());

        AppDriver.tap(alarm.findViewById(R.id.dialog_btn_ok));
        assertFalse(alarm.isShowing());
        assertEquals(ShadowMediaPlayer.State.STOPPED, sound.getState());
    }

    @Test
    public void removeStopsARunningTimerAndClearsTheCard() throws InterruptedException {
        main = AppDriver.launchPaired();
        NxtViewHomeCard card = card(main, 3);

        NxtTimerActivity timerScreen = openTimer(main, card);
        // no remark stored yet: the default remark, and the pickers at zero
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.timer_text_remark) + "#3", timerScreen.remarkEdit.getText().toString());
        assertEquals(0 + 1, timerScreen.minPicker.getValue());
        timerScreen.minPicker.setValue(2 + 1);
        AppDriver.tap(timerScreen.findViewById(R.id.button_set));
        // A real pause of 1.2 s lets the countdown pass a second, so the card shows either 2'0' or
        // 1'5x'.
        Thread.sleep(1200);
        AppDriver.settle();
        assertEquals(View.VISIBLE, card.timeUpText.getVisibility());
        assertTrue(card.timeUpText.getText().toString().matches("2'0'|1'5\\d'"));

        // reopened, the screen shows the running countdown
        timerScreen = openTimer(main, card);
        // Reopened after more than a second, the pickers show the time left: one minute and at
        // least 55 seconds.
        assertEquals(1 + 1, timerScreen.minPicker.getValue());
        assertTrue(timerScreen.secPicker.getValue() - 1 >= 55);
        AppDriver.tap(timerScreen.findViewById(R.id.button_remove));
        assertTrue(timerScreen.isFinishing());
        AppDriver.settle();
        assertEquals(View.INVISIBLE, card.timeUpText.getVisibility());

        // Another second passes after removal, and the card stays invisible; the countdown stored
        // for probe 3 (index 2) is -2.
        Thread.sleep(1200);
        AppDriver.settle();
        assertEquals(View.INVISIBLE, card.timeUpText.getVisibility());
        assertEquals(-2, (int) TimerManager.getInstance().countdowns.get(3 - 1));
    }

    static NxtViewHomeCard card(NxtMainActivity main, int probeNumber) {
        return HomeTest.card((HomeFragment) main.homeFragment, probeNumber);
    }

    static NxtTimerActivity openTimer(NxtMainActivity main, NxtViewHomeCard card) {
        AppDriver.tap(AppDriver.scrollTo(card.timerButton));
        return (NxtTimerActivity) AppDriver.follow(main);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
