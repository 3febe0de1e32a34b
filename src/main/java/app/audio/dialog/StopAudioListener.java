/*
 * Click listener that ignores the clicked view and forwards each click to the controller's
 * dismissAndStop.
 */
package app.audio.dialog;

import android.view.View;

public class StopAudioListener implements View.OnClickListener {
    public final AudioDialogController owner;

    public StopAudioListener(AudioDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissAndStop();
    }
}
