/*
 * Holds a dialog and media player; dismissAndStop cancels the BleDeviceManager alarm first, then
 * closes the dialog and stops playback.
 */
package app.audio.dialog;

import android.app.Dialog;
import android.media.MediaPlayer;

import app.ble.manager.BleDeviceManager;

public class TimerAudioDialogController {
    public static TimerAudioDialogController instance;
    public Dialog dialog;
    public MediaPlayer player;

    public void dismissAndStop() {
        BleDeviceManager.getInstance().cancelAlarm();
        // The null and state checks let this run when either field was never set or has already
        // finished.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if (player != null && player.isPlaying()){
            player.stop();
        }
    }
}
