/*
 * Tests the temperature alarm raised by the thermometer, either by a notification on ff07 over a
 * connection or by an advertisement. selectPreset first gives the probe a preset through the
 * preset screen, and the dialog then shows that preset's name, the probe number and its
 * temperature. AudioDialogController's player must loop while the dialog shows and be stopped when
 * it closes. selectPreset reads the row's view holder without scrolling, so it relies on the row
 * being laid out; the class runs with h2000dp qualifiers.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import app.audio.dialog.AudioDialogController;
import app.home.ui.HomeFragment;

import com.garvalia.bbq.module.base.NxtMainActivity;
import com.garvalia.bbq.module.preset.NxtPresetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The thermometer's temperature alarm: the home tab's dialog with the probe's preset and temperature, and its sound. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TemperatureAlarmTest {

    @Test
    public void ff07AlarmShowsTheFirstAlarmedProbeAndOkSilencesTheThermometer() {
        Thermometer thermometer = new Thermometer();
        // The fake thermometer answers reads of ff02 with the status built here.
        thermometer.answerReads("ff02", Thermometer.status(0x07, 'C', 80, 23.5f, 61.0f, 40.2f));
        NxtMainActivity main = AppDriver.launchPaired();
        thermometer.acceptConnection();
        // Row 3 (Pork) is set for probe 2, so the dialog can show a preset name.
        selectPreset(main, 2, 3);

        // probes 2 and 3 alarm: the dialog is probe 2's
        thermometer.notify("ff07", new byte[]{0x01, 0x06});
        AppDriver.settle();

        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        assertEquals("2", text(alarm, R.id.dialog_text_probe_number));
        assertEquals("Pork", text(alarm, R.id.dialog_text_preset_name));
        assertEquals("61.0", text(alarm, R.id.dialog_text_temp_num));
        // The shadow is taken while the sound plays, so its state can be read once OK has stopped
        // it.
        ShadowMediaPlayer sound = shadowOf(AudioDialogController.instance.player);
        assertTrue(AudioDialogController.instance.player.isPlaying());
        assertTrue(AudioDialogController.instance.player.isLooping());

        // OK closes the dialog, stops the sound and writes to ff07; the written bytes are compared
        // in full.
        AppDriver.tap(alarm.findViewById(R.id.dialog_btn_ok));
        AppDriver.settle();
        assertFalse(alarm.isShowing());
        assertEquals(ShadowMediaPlayer.State.STOPPED, sound.getState());
        assertArrayEquals(new byte[]{0x02, 0x06}, thermometer.written("ff07"));
    }

    @Test
    public void advertisedAlarmOpensTheDialogAndAnAlarmStateOfZeroClosesIt() {
        Thermometer thermometer = new Thermometer();
        NxtMainActivity main = AppDriver.launchPaired();
        // Probe 1 gets the preset in row 1 before the advertisement arrives.
        selectPreset(main, 1, 1);

        // This alarm arrives by advertisement only, with no connection accepted.
        thermometer.advertise(Thermometer.advertisement(0x0F, 'C', 0x01, 71.5f));
        AppDriver.settle();
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        assertEquals("1", text(alarm, R.id.dialog_text_probe_number));
        assertEquals("71.5", text(alarm, R.id.dialog_text_temp_num));
        ShadowMediaPlayer sound = shadowOf(AudioDialogController.instance.player);
        assertTrue(AudioDialogController.instance.player.isPlaying());

        // A later advertisement with an alarm state of zero closes the open dialog and stops its
        // sound.
        thermometer.advertise(Thermometer.advertisement(0x0F, 'C', 0, 60.0f));
        AppDriver.settle();
        assertFalse(alarm.isShowing());
        assertEquals(ShadowMediaPlayer.State.STOPPED, sound.getState());
    }

    // As a user does: the probe card's preset button, a row of the preset screen, Set
    static void selectPreset(NxtMainActivity main, int probeNumber, int row) {
        HomeFragment home = (HomeFragment) main.homeFragment;
        AppDriver.tap(AppDriver.scrollTo(HomeTest.card(home, probeNumber).presetButton));
        NxtPresetActivity presets = (NxtPresetActivity) AppDriver.follow(main);
        // No scroll comes first: findViewHolderForAdapterPosition returns null for a row that is
        // not laid out.
        AppDriver.tap(((NxtPresetActivity.PresetAdapter.PresetRowViewHolder) presets.presetList.findViewHolderForAdapterPosition(row))
                .row.findViewById(R.id.content_left));
        AppDriver.tap(presets.findViewById(R.id.button_set));
        // The longer settle lets Set finish before the test goes on.
        AppDriver.settle(1500);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
