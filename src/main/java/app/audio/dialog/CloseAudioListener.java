/*
 * Click handler that passes every click to its TimerAudioDialogController's dismissAndStop, which
 * cancels the alarm and ends dialog and sound.
 */
package app.audio.dialog;

import android.view.View;

public class CloseAudioListener implements View.OnClickListener {
    public final TimerAudioDialogController owner;

    public CloseAudioListener(TimerAudioDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissAndStop();
    }
}
